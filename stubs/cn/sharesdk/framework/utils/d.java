/* Stand-in for ShareSDK's logger (cn.sharesdk.framework.utils.d): logs throwables. */
package cn.sharesdk.framework.utils;

import android.util.Log;

public class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    public void d(Throwable t) {
        Log.w("ShareSDK", t);
    }
}
