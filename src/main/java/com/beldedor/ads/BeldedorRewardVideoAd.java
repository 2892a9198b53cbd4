/*
 * Keeps one reward video ad per activity: the first getInstance call for an activity makes it, and
 * every later call returns that same object; the map holds its activity keys weakly.
 */
package com.beldedor.ads;

import android.app.Activity;

import com.beldedor.ads.wrapper.video.BeldedorRewardVideoWrapper;

import java.util.WeakHashMap;

/**
 * The reward video ad of an activity: one per activity.
 */
public class BeldedorRewardVideoAd extends BeldedorRewardVideoWrapper {
    private static final WeakHashMap<Activity, BeldedorRewardVideoAd> instances = new WeakHashMap<>();

    private BeldedorRewardVideoAd(Activity activity) {
        super(activity);
    }

    /**
     * Synchronized so that two threads asking for the same activity at once cannot each make an
     * ad.
     */
    public static synchronized BeldedorRewardVideoAd getInstance(Activity activity) {
        BeldedorRewardVideoAd ad = instances.get(activity);
        if (ad == null) {
            ad = new BeldedorRewardVideoAd(activity);
            instances.put(activity, ad);
        }
        return ad;
    }
}
