/* Stand-in for the Facebook SDK's entry point (the SDK is not part of this project): the stand-in SDK needs no set-up. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
