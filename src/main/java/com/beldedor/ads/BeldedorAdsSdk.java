package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.manager.config.AdManager;
import com.beldedor.ads.tool.LogHelper;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Starts the ads SDK: records the init time (the show delay and the preload window count from
 * it) and loads the placement configs shipped in assets/beldedor_ads_config.json.
 */
public class BeldedorAdsSdk {

    /** The data zone of the ad servers; the shipped config serves every zone. */
    public enum BeldedorAdsGlobalZone {
        BeldedorAdsGlobalZoneAuto
    }

    private static final String CONFIG_ASSET = "beldedor_ads_config.json";

    private static long initTimestamp;

    public static void init(Context context, BeldedorAdsGlobalZone zone) {
        initTimestamp = System.currentTimeMillis();
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            AdManager.getInstance().loadConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            LogHelper.cpLogE("BeldedorAdsSdk init: ads config not loaded: " + e);
        }
    }

    public static void setDebuggable(boolean debuggable) {
        LogHelper.debuggable = debuggable;
    }

    /** Milliseconds, System.currentTimeMillis() at init. */
    public static long getInitTimestamp() {
        return initTimestamp;
    }
}
