package com.beldedor.ads.manager.load;

import com.beldedor.ads.adapter.common.AdType;

/**
 * How long after SDK init a readiness check may still start loads.
 */
public class LoadTimeoutManager {
    private static final long PRELOAD_DURATION = 10 * 60 * 1000L;

    private static final LoadTimeoutManager instance = new LoadTimeoutManager();

    public static LoadTimeoutManager getInstance() {
        return instance;
    }

    /** Milliseconds; the same for every ad type (reward video is the only one). */
    public long getPreloadDuration(AdType type) {
        return PRELOAD_DURATION;
    }
}
