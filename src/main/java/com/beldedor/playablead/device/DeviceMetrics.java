/*
 * Static helpers that query Android system services for device facts (battery, audio, memory,
 * storage, network, locale and package data) and return them as plain strings or numbers. Each
 * call asks the system afresh and nothing is cached between calls. A few methods only forward to
 * others, so getCurPower and getCurVolume give the same values as getBatteryLevel and getVolume.
 */
package com.beldedor.playablead.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Device facts sent with ad requests and tracking events.
 */
public final class DeviceMetrics {

    /**
     * Asks PackageManager for the package's info with no flags; NameNotFoundException means not
     * installed, and an empty name or null context answers false without any lookup.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the screen-size bits, so both large and xlarge screens count as
        // tablets while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getVolume(Context context) {
        // The result is the raw music-stream volume index, not a percentage; its range depends on
        // the device's maximum for that stream.
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isSoundEnabled(Context context) {
        // Only normal ringer mode counts as sound on; silent and vibrate both give false.
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static String getBatteryState(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without keeping a listener; a null intent or missing status becomes -1 and so falls to
        // unknown.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "unplugged";
            default:
                return "unknown";
        }
    }

    /**
     * @return battery level in percent, -1 when unknown
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing or non-positive scale returns -1 before the division, which also rules out
        // dividing by zero.
        if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) <= 0) {
            return -1;
        }
        // Integer math truncates: level 37 of scale 50 gives 3700 / 50 = 74.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    }

    public static long getTotalRam(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getRamRemain(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalRom() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiply, so block count times block size cannot
        // overflow int; the figures describe the data partition.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    public static long getRomRemain() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only blocks available to ordinary apps, which can be fewer than the free blocks.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static String getCountry(Context context) {
        // The country code comes from the configuration locale and is empty when that locale has
        // no region.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, reports none; otherwise the type name such
        // as WIFI or MOBILE.
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    /**
     * @return the permissions the app asks for, comma separated
     */
    public static String getPermissions(Context context) {
        try {
            // Without GET_PERMISSIONS the requestedPermissions array stays null; a null array is
            // answered as an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? "" : TextUtils.join(",", info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the installed packages, comma separated
     */
    public static String getPkgs(Context context) {
        ArrayList<String> names = new ArrayList<>();
        // Flags 0 return only basic info per package, which is enough for packageName.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return TextUtils.join(",", names);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getCurPower(Context context) {
        return getBatteryLevel(context);
    }

    public static int getCurLuminance(Context context) {
        // The raw system brightness setting, or 0 when it is not set.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static int getCurVolume(Context context) {
        return getVolume(context);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // A fresh MemoryInfo is filled on each call, so getTotalRam and getRamRemain each take
        // their own snapshot.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
