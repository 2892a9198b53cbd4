package com.beldedor.ads.adapter.common;

/**
 * Ad formats. The name is the first part of a placement's config key, e.g. REWARDVIDEO_rewarded_video.
 */
public enum AdType {
    REWARDVIDEO
}
