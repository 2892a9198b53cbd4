package com.beldedor.channel;

import android.content.Context;
import android.util.Log;

/**
 * The analytics account (id and channel) that an ad config names for this app.
 */
public class BeldedorAnalysis {
    public static void init(Context context, String analyticsId, String analyticsChannel) {
        Log.i("BeldedorAnalysis", context.getPackageName() + " analytics id " + analyticsId + ", channel " + analyticsChannel);
    }
}
