package com.beldedor.playablead.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "beldedor_playablead" preferences.
 */
public final class PrefsUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("beldedor_playablead", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or defaultValue when the key is not stored
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
