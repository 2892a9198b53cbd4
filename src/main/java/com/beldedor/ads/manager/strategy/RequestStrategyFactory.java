package com.beldedor.ads.manager.strategy;

import android.app.Activity;

import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.video.PlayableAdsRewardVideoAdapter;
import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.manager.config.AdConfig;

import java.util.HashMap;

/**
 * One request strategy per placement config, so a strategy made again for the same config finds
 * the adapters it already loaded.
 */
public class RequestStrategyFactory {
    private static final HashMap<AdConfig, RequestStrategy<RewardVideoAdapter>> strategies = new HashMap<>();

    public static synchronized RequestStrategy<RewardVideoAdapter> create(AdConfig config) {
        RequestStrategy<RewardVideoAdapter> strategy = strategies.get(config);
        if (strategy == null) {
            strategy = new RequestStrategy<>(config);
            strategies.put(config, strategy);
        }
        return strategy;
    }

    /** Null for a network this program has no adapter for. */
    static RewardVideoAdapter createAdapter(Activity activity, String network, String key) {
        if (AdNetwork.PLAYABLEADS.getName().equals(network))
            return new PlayableAdsRewardVideoAdapter(activity, key);
        return null;
    }
}
