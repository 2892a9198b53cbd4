/* Stand-in for the Facebook SDK's entry point (the SDK is not part of this project): keeps the application context. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
