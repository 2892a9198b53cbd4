package com.beldedor.ads.manager.config;

import com.beldedor.ads.manager.show.ShowLimitConfig;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One placement's config: whether ads are shown, the minimum watch time for a reward, the show
 * limits and the networks (name to network key, in the config's order).
 */
public class AdConfig {
    private final boolean showAd;
    private final int minRewardWatchTime;
    private final ShowLimitConfig showLimitConfig;
    private final LinkedHashMap<String, String> networks = new LinkedHashMap<>();

    AdConfig(JSONObject json) {
        showAd = json.optBoolean("show_ad", true);
        minRewardWatchTime = json.optInt("min_reward_watch_time");
        JSONObject limit = json.optJSONObject("show_limit");
        showLimitConfig = limit == null ? null : new ShowLimitConfig(limit);
        JSONObject nets = json.optJSONObject("networks");
        if (nets != null) {
            for (Iterator<String> names = nets.keys(); names.hasNext(); ) {
                String name = names.next();
                networks.put(name, nets.optString(name));
            }
        }
    }

    public boolean isShowAd() {
        return showAd;
    }

    /** Seconds. */
    public int getMinRewardWatchTime() {
        return minRewardWatchTime;
    }

    /** Null when the placement has no show limits. */
    public ShowLimitConfig getShowLimitConfig() {
        return showLimitConfig;
    }

    public LinkedHashMap<String, String> getNetworks() {
        return networks;
    }
}
