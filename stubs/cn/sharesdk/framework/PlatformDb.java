/*
 * Stand-in for ShareSDK's PlatformDb (the type of Platform.db): one platform's token and profile
 * fields, kept in the app's SharedPreferences "cn_sharesdk_<platform>".
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platform) {
        prefs = context.getSharedPreferences("cn_sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void putToken(String token) {
        put("token", token);
    }

    public String getToken() {
        return get("token");
    }

    public void putTokenSecret(String secret) {
        put("secret", secret);
    }

    public void putUserId(String id) {
        put("userID", id);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    /** The token lives this many seconds from now; 0: it does not expire. */
    public void putExpiresIn(long seconds) {
        prefs.edit().putLong("expiresIn", seconds).putLong("expiresTime", System.currentTimeMillis() + seconds * 1000).commit();
    }

    boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0
                && (prefs.getLong("expiresIn", 0) == 0 || System.currentTimeMillis() < prefs.getLong("expiresTime", 0));
    }
}
