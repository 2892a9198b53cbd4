package com.beldedor.ads.tool;

import android.util.Log;

/**
 * The SDK's own logs (only when debuggable) and the cp logs meant for the integrating developer
 * (always).
 */
public class LogHelper {
    private static final String TAG = "BeldedorAds";
    private static final String CP_TAG = "BeldedorAds_CP";

    public static boolean debuggable = false;

    public static void i(String msg) {
        if (debuggable)
            Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (debuggable)
            Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debuggable)
            Log.e(TAG, String.valueOf(msg));
    }

    public static void cpLogI(String msg) {
        Log.i(CP_TAG, msg);
    }

    public static void cpLogW(String msg) {
        Log.w(CP_TAG, msg);
    }

    public static void cpLogE(String msg) {
        Log.e(CP_TAG, msg);
    }
}
