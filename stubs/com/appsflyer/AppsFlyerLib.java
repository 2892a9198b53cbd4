/*
 * Stand-in for the AppsFlyer attribution SDK (an outside analytics service). It logs each call and
 * keeps each in-app event as "<name> <values>" in order, so that a run or a test can show what
 * was tracked.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setImeiData(String imei) {
        Log.i(TAG, "imei data: " + imei);
    }

    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "android id data: " + androidId);
    }

    public void startTracking(Application application, String key) {
        Log.i(TAG, "tracking started for " + application.getPackageName() + " with dev key " + key);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        Log.i(TAG, "event: " + event);
        events.add(event);
    }
}
