package com.beldedor.ads.adapter.video;

/**
 * What a reward video adapter reports while its ad is on screen.
 */
public interface RewardVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClick();

    void onRewardedVideoAdClosed();
}
