package com.beldedor.ads.wrapper.video;

/**
 * What the host hears about a reward video. The reward or no-reward call always comes before
 * onVideoAdClosed.
 */
public interface BeldedorRewardVideoAdListener {
    void onVideoAdReward();

    void onVideoAdDontReward(String reason);

    void onVideoAdDisplayed();

    void onVideoAdClosed();

    void onVideoAdClicked();
}
