/*
 * Stand-in for ShareSDK's entry class. initSDK keeps the context (the activity the share sheet and
 * the authorize page open over) and reads the platforms' dev info from the settings file shipped
 * in assets, ShareSDK.properties: lines "<platform name>.<field>=<value>", e.g.
 * VKontakte.ApplicationId=...; the platforms named there are the ones offered. A platform named N
 * is the class cn.sharesdk.<n in lower case>.N, made once per initSDK with that context.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.utils.d;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeSet;

public class ShareSDK {
    private static Context context;
    private static final Properties devInfo = new Properties();
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /** The app key names the app at ShareSDK's service, which is not here. */
    public static void initSDK(Context context, String appKey) {
        ShareSDK.context = context;
        platforms.clear();
        devInfo.clear();
        try (InputStream in = context.getAssets().open("ShareSDK.properties")) {
            devInfo.load(in);
        } catch (Exception e) {
            d.a().d(e);
        }
    }

    static Context getContext() {
        return context;
    }

    static String getDevinfo(String platform, String key) {
        return devInfo.getProperty(platform + "." + key);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            try {
                platform = (Platform) Class.forName("cn.sharesdk." + name.toLowerCase() + "." + name)
                        .getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException("no platform " + name, e);
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform[] getPlatformList() {
        TreeSet<String> names = new TreeSet<String>();
        for (String key : devInfo.stringPropertyNames()) {
            names.add(key.substring(0, key.indexOf('.')));
        }
        ArrayList<Platform> list = new ArrayList<Platform>();
        for (String name : names) {
            list.add(getPlatform(name));
        }
        return list.toArray(new Platform[0]);
    }

    public static void logApiEvent(String api, int platformId) {
        Log.d("ShareSDK", "api " + api + " platform " + platformId);
    }
}
