package com.beldedor.playablead.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.beldedor.playablead.log.EventTracker;
import com.beldedor.playablead.log.PlayableLog;
import com.beldedor.playablead.scene.controller.PlayableSceneController;
import com.beldedor.playablead.scene.controller.SceneController;
import com.beldedor.playablead.scene.models.PlayableAdModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads and shows a <tt>PlayableAd</tt>.
 */
public class PlayableAdController implements AdController {
    private ContextProvider contextCache;
    private EventTracker traceHelper;
    private PlayableAdLoader loader;
    private AdHandler handler;

    private SceneController pendingAd;
    private SceneController shownAd;
    private boolean loadPending;

    private HashMap<String, Object> extras;

    /**
     * <p>Constructs a playable ad controller and registers its
     * source ID.</p>
     *
     * @param context   Context provider.
     * @param eventTracker Event tracker.
     */
    public PlayableAdController(ContextProvider context, EventTracker eventTracker) {
        this.contextCache = context;
        this.traceHelper = eventTracker;

        // The handler must exist before the loader, because the loader is given it to report
        // results.
        handler = new AdHandler(this);
        loader = new PlayableAdLoader(context, handler, eventTracker);

        AdManager.getInstance().register(eventTracker.getSourceId());
    }

    /**
     * Starts loading a <tt>PlayableAd</tt>, unless one is already ready.
     */
    @Override
    public void load() {
        if (isReady()) {
            PlayableLog.print("");
            return;
        }

        // Marks that a caller is waiting. Only then do loaded or loadFailed events get sent.
        this.loadPending = true;
        if (loader != null) {
            loader.load();
        }
    }

    /**
     * <p>Release the controller, don't call any more methods on this
     * for further playing.</p>
     */
    @Override
    public void stop() {
        // The handler is released first, so results the loader posts after stop are dropped
        // instead of reaching this controller.
        this.handler.release();
        loader.stop();

        AdManager.getInstance().unregister(traceHelper.getSourceId());
    }

    /**
     * <p>Shows the ready playable ad on screen.</p>
     */
    @Override
    public synchronized void show() {
        if (!isReady()) {
            return;
        }
        this.traceHelper.logShow();

        // The previously shown ad is paused before the new one launches, so two ads never play at
        // once.
        if (shownAd != null) {
            shownAd.pause();
        }
        shownAd = pendingAd;
        shownAd.launch();
        // Clearing pendingAd makes isReady false until the loader delivers the next ad.
        pendingAd = null;

        // preload next
        loader.preloadNext();
    }

    /**
     * <p>Check if a <tt>PlayableAd</tt> is ready be shown.</p>
     *
     * @return True if an ad has loaded and the API level is at least 16,
     * and False otherwise.
     */
    @Override
    public boolean isReady() {
        // Readiness follows pendingAd.isDownloaded(); a pending ad alone is not enough.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && pendingAd != null && pendingAd.isDownloaded();
    }

    /**
     * Gets the extra information of the offer.
     *
     * @return Map of info, null if the offer is not ready to show yet.
     */
    @Override
    public Map<String, Object> getExtras() {
        return isReady() ? extras : null;
    }

    //=========== Private Methods ===========

    /**
     * <p>Callback of <tt>PlayableAd</tt> info received from server side.
     */
    private void onAdReceived(PlayableAdModel data) {
        if (data != null) {
            data.sourceId = this.traceHelper.getSourceId();
            data.affkey = this.traceHelper.getAffiliateKey();

            extras = null;
            String extrasInfo = data.adInfo;
            if (!TextUtils.isEmpty(extrasInfo)) {
                try {
                    JSONObject json = new JSONObject(extrasInfo);
                    Iterator<String> it = json.keys();
                    // A new map is built for each ad whose adInfo is non-empty; an ad without one
                    // has none. getExtras exposes it only while isReady is true.
                    extras = new HashMap<String, Object>();
                    String k = null;
                    Object v = null;
                    while (it.hasNext()) {
                        k = it.next();
                        v = json.get(k);
                        extras.put(k, v);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This replaces any earlier pending ad, and an unshown one is discarded.
            pendingAd = new PlayableSceneController(contextCache);
            pendingAd.setModel(data);

            // Fires the loaded event once for a pending load.
            if (loadPending) {
                // The flag is cleared before sending, so there is one event per load() call. Ads
                // that arrive from preloadNext never set the flag and send no event.
                loadPending = false;
                Bundle bundle = new Bundle();
                bundle.putString("eventAction", "com.beldedor.playableads.loaded");
                AdManager.getInstance().sendEvent(contextCache.getContext(), this.traceHelper.getSourceId(), bundle);
            }
        }
    }

    private void onLoadFailed() {
        // A failure is reported only to a waiting load() call. Failed preloads stay silent.
        if (loadPending) {
            loadPending = false;
            Bundle bundle = new Bundle();
            bundle.putString("eventAction", "com.beldedor.playableads.loadFailed");
            AdManager.getInstance().sendEvent(contextCache.getContext(), this.traceHelper.getSourceId(), bundle);
        }
    }

    //================ Handler Proxy ================

    private static final class AdHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the controller alive after it is
         * dropped.
         */
        private WeakReference<PlayableAdController> owner;

        AdHandler(PlayableAdController thiz) {
            // Bound to the main looper, so onAdReceived and onLoadFailed always run on the main
            // thread whatever thread the loader uses.
            super(Looper.getMainLooper());
            if (owner != null && owner.get() != null) {
                owner.clear();
            }
            owner = new WeakReference<PlayableAdController>(thiz);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (owner == null) {
                return;
            }
            PlayableAdController theOne = owner.get();
            switch (msg.what) {
                // ad data loaded
                case 257:
                    // The controller may already have been collected or released. The message is
                    // then ignored.
                    if (theOne != null) {
                        theOne.onAdReceived((PlayableAdModel) msg.obj);
                    }
                    break;
                // loading failed
                case 258:
                    if (theOne != null) {
                        theOne.onLoadFailed();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * After this, owner.get() returns null, so every later message is ignored.
         */
        public void release() {
            owner.clear();
        }
    }
}
