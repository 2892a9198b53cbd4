package com.beldedor.ads.manager.show;

import com.beldedor.ads.manager.config.AdConfig;

import java.util.HashMap;

/**
 * Counts the shows of each placement config while the app runs, against its show cap.
 */
public class ShowCapHelper {
    private static final HashMap<AdConfig, Integer> shows = new HashMap<>();

    public static synchronized boolean isUnderShowCap(AdConfig config) {
        ShowLimitConfig limit = config.getShowLimitConfig();
        return limit == null || count(config) < limit.getShowCap();
    }

    public static synchronized void recordShow(AdConfig config) {
        shows.put(config, count(config) + 1);
    }

    private static int count(AdConfig config) {
        Integer count = shows.get(config);
        return count == null ? 0 : count;
    }
}
