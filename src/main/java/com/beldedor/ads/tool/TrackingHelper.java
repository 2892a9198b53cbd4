package com.beldedor.ads.tool;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Builds a tracking event (a key and its parameters) and logs it.
 */
public class TrackingHelper {
    private static final String TAG = "BeldedorTracking";

    private String key;
    private final HashMap<String, String> params = new HashMap<>();

    public static TrackingHelper build() {
        return new TrackingHelper();
    }

    public TrackingHelper setKey(String key) {
        this.key = key;
        return this;
    }

    public TrackingHelper addParams(HashMap<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public void log() {
        Log.i(TAG, key + " " + new JSONObject(params));
    }

    /** Logs an SDK error as the event _NEW_ERROR. */
    public void error(String message) {
        key = "_NEW_ERROR";
        params.put("__error_msg", message);
        log();
    }
}
