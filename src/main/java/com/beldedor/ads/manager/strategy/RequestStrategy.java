package com.beldedor.ads.manager.strategy;

import android.app.Activity;

import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.manager.config.AdConfig;
import com.beldedor.ads.tool.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads an adapter for each network of a placement config and picks a loaded one.
 */
public class RequestStrategy<T extends RewardVideoAdapter> {
    private final AdConfig config;
    /** By network name. */
    final HashMap<String, T> adapters = new HashMap<>();

    RequestStrategy(AdConfig config) {
        this.config = config;
    }

    /**
     * Makes an adapter for each network that has none or whose adapter is no longer valid (that
     * one is destroyed), and loads each.
     */
    @SuppressWarnings("unchecked")
    public synchronized void load(Activity activity) {
        for (Map.Entry<String, String> network : config.getNetworks().entrySet()) {
            T adapter = adapters.get(network.getKey());
            if (adapter == null || !adapter.isValid()) {
                if (adapter != null)
                    adapter.destroy();
                adapter = (T) RequestStrategyFactory.createAdapter(activity, network.getKey(), network.getValue());
                if (adapter == null) {
                    LogHelper.w("RequestStrategy no adapter for network " + network.getKey());
                    continue;
                }
                adapters.put(network.getKey(), adapter);
            }
            adapter.load();
        }
    }

    /**
     * The first loaded adapter, going through the networks of showOrder (comma separated) when
     * given, else of the config; null when none is loaded.
     *
     * @param autoLoad    not used: peek never loads, the wrapper calls load itself
     * @param forceCheck  also require the adapter to be valid
     */
    public synchronized T peek(Activity activity, boolean autoLoad, String showOrder, boolean forceCheck) {
        List<String> names = showOrder == null ? new ArrayList<>(config.getNetworks().keySet())
                : Arrays.asList(showOrder.split(","));
        for (String name : names) {
            T adapter = adapters.get(name.trim());
            if (adapter != null && adapter.isLoaded() && (!forceCheck || adapter.isValid()))
                return adapter;
        }
        return null;
    }
}
