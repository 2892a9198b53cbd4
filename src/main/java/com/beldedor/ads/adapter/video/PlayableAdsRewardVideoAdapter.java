/*
 * Adapts a PlayableAdController to the RewardVideoAdapter contract for one network key. The
 * constructor builds a context provider that holds the host activity weakly, starts the event
 * tracker with the key and a random source id, makes the controller, and registers a receiver on
 * the application context for the four show events. The receiver keeps only the intents that carry
 * its own source id and turns each one into the matching RewardVideoListener call. destroy
 * unregisters the receiver and stops the controller, and only its first call does anything.
 */
package com.beldedor.ads.adapter.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.playablead.core.ContextProvider;
import com.beldedor.playablead.core.PlayableAdController;
import com.beldedor.playablead.log.EventTracker;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * The PlayableAds reward video: a PlayableAdController for the network key, whose events (sent
 * by the playable AdManager as broadcasts carrying this adapter's source id) become the
 * RewardVideoListener calls.
 */
public class PlayableAdsRewardVideoAdapter extends RewardVideoAdapter {
    /**
     * Each action is this prefix plus the event name, and onReceive strips the prefix off again,
     * e.g. com.beldedor.playableads.closed gives closed.
     */
    private static final String EVENT_PREFIX = "com.beldedor.playableads.";
    /** EventTracker type of reward video events. */
    private static final int TRACKER_TYPE_REWARD = 1;

    /**
     * Random for each adapter, so that adapters listening to the same broadcast actions each pick
     * out only their own events.
     */
    private final String sourceId = UUID.randomUUID().toString();
    private final Context appContext;
    private final ContextProvider contextProvider;
    private final EventTracker tracker = new EventTracker();
    private final PlayableAdController controller;
    private final AffInfo affInfo = new AffInfo();
    private boolean destroyed;

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered adapter receives every such action, so the events of other sources
            // are dropped here.
            if (!sourceId.equals(intent.getStringExtra("sourceId")))
                return;
            String event = intent.getAction().substring(EVENT_PREFIX.length());
            LogHelper.i("PlayableAdsRewardVideoAdapter " + affInfo.trackingInfo + " " + event);
            // Events that arrive while no listener is set are logged and then dropped.
            if (mListener == null)
                return;
            if ("shown".equals(event))
                mListener.onRewardedVideoAdOpened();
            else if ("clicked".equals(event))
                mListener.onRewardedVideoAdClick();
            else if ("rewarded".equals(event))
                mListener.onRewardedVideoAdRewarded();
            else if ("closed".equals(event))
                mListener.onRewardedVideoAdClosed();
        }
    };

    public PlayableAdsRewardVideoAdapter(Activity activity, String key) {
        // Held weakly so the adapter does not keep the activity alive; the provider returns null
        // once the activity is gone or finishing, and isValid then turns false.
        final WeakReference<Activity> host = new WeakReference<>(activity);
        contextProvider = new ContextProvider() {
            @Override
            public Context getContext() {
                Activity hostActivity = host.get();
                return hostActivity == null || hostActivity.isFinishing() ? null : hostActivity;
            }
        };
        affInfo.network = AdNetwork.PLAYABLEADS.getName();
        affInfo.trackingInfo = key;
        tracker.init(TRACKER_TYPE_REWARD, contextProvider, key, sourceId);
        controller = new PlayableAdController(contextProvider, tracker);
        // The receiver is registered on the application context, so destroy must unregister it on
        // that same context.
        appContext = activity.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        for (String event : new String[]{"shown", "clicked", "rewarded", "closed"})
            filter.addAction(EVENT_PREFIX + event);
        appContext.registerReceiver(eventReceiver, filter);
    }

    @Override
    public String getType() {
        return affInfo.network;
    }

    @Override
    public void load() {
        controller.load();
    }

    @Override
    public boolean isValid() {
        // Once this is false, RequestStrategy.load destroys this adapter and makes a new one for
        // the network.
        return !destroyed && contextProvider.getContext() != null;
    }

    @Override
    public boolean isLoaded() {
        return controller.isReady();
    }

    @Override
    public AffInfo getAffInfo() {
        return affInfo;
    }

    @Override
    public void show() {
        // cpPlacement is read at show time, so a value set on the AffInfo after construction still
        // reaches the tracker.
        tracker.setCpAdId(affInfo.cpPlacement);
        controller.show();
    }

    @Override
    public void destroy() {
        // Guards against a second unregisterReceiver call, which throws IllegalArgumentException
        // for a receiver that is no longer registered.
        if (destroyed)
            return;
        destroyed = true;
        appContext.unregisterReceiver(eventReceiver);
        controller.stop();
    }
}
