package com.beldedor.ads.wrapper.video;

/**
 * The answer to BeldedorRewardVideoWrapper.load: a video became ready, or none did in time.
 */
public interface BeldedorRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
