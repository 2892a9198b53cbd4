package com.beldedor.ads.manager.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The placements' ads configs, looked up by "ad type_placement" (e.g. REWARDVIDEO_rewarded_video).
 */
public class AdManager {
    /** When set, the wrapper uses the local_default placement instead of rewarded_video. */
    public static boolean useLocalDefault = false;

    private static final AdManager instance = new AdManager();

    private final HashMap<String, AdConfig> configs = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Replaces the configs with those of an ads config: one object per config key.
     */
    public synchronized void loadConfig(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        configs.clear();
        for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
            String key = keys.next();
            configs.put(key, new AdConfig(root.getJSONObject(key)));
        }
    }

    /** Null when the config holds no such placement. */
    public synchronized AdConfig getAdConfig(String key) {
        return configs.get(key);
    }
}
