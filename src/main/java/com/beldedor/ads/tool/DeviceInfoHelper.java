/*
 * Reads device, app, display and locale facts from the Android framework, plus a per-install id
 * kept in shared preferences. Each method stands alone and uses its Context only for the framework
 * lookup.
 */
package com.beldedor.ads.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app facts sent with ad requests and tracking events.
 */
public class DeviceInfoHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * Looks up the app's own package, which is always installed while the app runs, so the checked
     * not-found case is rethrown as an unchecked IllegalStateException.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getLocale(Context context) {
        // Locale.toString form, e.g. en_US.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Empty where the system refuses the device id to apps (Android 10 and later). */
    public static String getDeviceId(Context context) {
        // A SecurityException from the telephony service, thrown when the caller lacks the needed
        // permission, is answered with an empty string.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Current display metrics in pixels, returned as strings; width and height follow the current
     * orientation.
     */
    public static String getDmWidth(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getDmHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * True only when the package manager finds the named package installed.
     */
    public static boolean hasFB(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The ads SDK's id for this install: made once and kept. */
    public static String getUserId(Context context) {
        // The first call makes a random UUID and stores it under user_id; later calls return the
        // stored id until the app's data is cleared.
        SharedPreferences prefs = context.getSharedPreferences("beldedor_ads", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    /** Empty: this build has no Google advertising-id service to ask. */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getOrientation(Context context) {
        // Any orientation other than landscape, undefined included, is reported as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
