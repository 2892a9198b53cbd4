/* Stand-in for the Facebook SDK's app events logger (the SDK is not part of this project): logs the activation. */
package com.facebook.appevents;

import android.app.Activity;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Activity activity) {
        Log.i("AppEventsLogger", "activateApp " + activity.getPackageName());
    }
}
