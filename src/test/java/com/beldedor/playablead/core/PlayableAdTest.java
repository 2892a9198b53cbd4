/*
 * Checks PlayableAdController's load, show, expiry and stop paths against a local AdServer. Each
 * test builds a controller with its own affiliate key and source id through controller(), which
 * wires an EventTracker and a context provider that returns the application. Results are read in
 * two places: the broadcasts the controller sends, which setUp's receiver turns into
 * "sourceId:event" strings, and server.requests, counted by prefix. Loading runs off the test
 * thread, so await polls while idling the main looper, and ShadowSystemClock moves time for the
 * expiry and reward checks.
 */
package com.beldedor.playablead.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldedor.playablead.log.EventTracker;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.beldedor.playablead.scene.view.BeldedorPlayableActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import standin.AdServer;

/**
 * PlayableAdController against the ad server stand-in (reached over HTTPS as the proxy).
 * The loader's package is instrumented, so its wall clock is the device's, which the tests move.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.beldedor.playablead.core")
public class PlayableAdTest {
    private AdServer server;
    private Application app;
    /**
     * A synchronized list, because the receiver adds to it while await's check and the failure
     * message read it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start().pointAtMe();
        // Each test starts with no ads on the server and adds the ones it needs.
        server.ads.clear();
        IntentFilter filter = new IntentFilter();
        // One action per controller event, all under the "com.beldedor.playableads." prefix.
        for (String event : new String[]{"loaded", "loadFailed", "shown", "clicked", "rewarded", "closed"}) {
            filter.addAction("com.beldedor.playableads." + event);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // substring(25) drops that 25-character prefix, so
                // "com.beldedor.playableads.loaded" from source src1 is kept as "src1:loaded".
                events.add(intent.getStringExtra("sourceId") + ":" + intent.getAction().substring(25));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlayableAdController controller(String affkey, String sourceId) {
        ContextProvider provider = () -> app;
        EventTracker tracker = new EventTracker();
        // The tracker takes the affkey and sourceId; the first test checks that the affkey reaches
        // the config request as __app_key.
        tracker.init(1, provider, affkey, sourceId);
        return new PlayableAdController(provider, tracker);
    }

    private void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, idling the main looper each round; the failure message
        // carries the events and server requests seen so far.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what + " " + events + " " + server.requests, done.getAsBoolean());
    }

    private int requests(String prefix) {
        int count = 0;
        // Counts over an array snapshot of the server's request list rather than iterating the
        // live list.
        for (String request : server.requests.toArray(new String[0])) {
            count += request.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loadReadyShowOpensPlayer_thenCachedConfigIsUsedWithoutRequest() throws Exception {
        server.addAd("penalty", "com.example.penalty");
        PlayableAdController first = controller("aff-show", "src1");
        first.load();
        await("loaded", () -> events.contains("src1:loaded"));
        assertTrue(first.isReady());
        // Exactly one config request for the first load.
        assertEquals(1, requests("video_ads"));
        assertTrue(server.requests.get(0).contains("__app_key=aff-show"));

        assertEquals("penalty", first.getExtras().get("title"));
        // Turns adInfo off for the server's ad before showing; after show, the next preloaded ad
        // is expected to have null extras.
        server.ads.get(0).adInfo = false;

        first.show();
        // Showing is expected to trigger a second config request that leaves the controller ready
        // again.
        await("preload of the next ad", () -> requests("video_ads") == 2 && first.isReady());
        assertNull(first.getExtras());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BeldedorPlayableActivity.class.getName(), started.getComponent().getClassName());
        // The player intent carries the model in a bundle under playableModelBundle/playableModel,
        // and its name and sourceId come from the ad and the controller.
        PlayableAdModel model = started.getBundleExtra("playableModelBundle").getParcelable("playableModel");
        assertEquals("penalty", model.name);
        assertEquals("src1", model.sourceId);
        // The ad's resources are stored in the cache under the model's key, with scene1.png among
        // them.
        assertTrue(new File(CachePaths.getResourceFile(app, AdManager.getInstance().getModelKey(model)), "scene1.png").isFile());
        first.stop();

        int configs = requests("video_ads");
        PlayableAdController second = controller("aff-show", "src2");
        second.load();
        await("cached load", () -> events.contains("src2:loaded"));
        // A second controller with the same affkey loads with no new config request and still only
        // one resource download, so both come from the cache.
        assertEquals(configs, requests("video_ads"));
        assertEquals(1, requests("resources/"));
        second.stop();
    }

    @Test
    public void noAdsOrInstalledAppLeavesNothingToShow() throws Exception {
        PlayableAdController controller = controller("aff-fail", "src3");
        controller.load();
        await("no ads", () -> requests("video_ads") == 1);
        // There is no event to wait for, so it sleeps and idles so that any late broadcast would
        // arrive before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Marks the ad's package as installed; the test then expects no ad to become ready,
        // nothing shown and no resource fetched.
        shadowOf(app.getPackageManager()).installPackage(installed);
        server.addAd("installed", "com.example.installed");
        controller.load();
        await("installed", () -> requests("video_ads") == 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isReady());
        controller.show();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, requests("resources/"));
        // Neither load may broadcast anything.
        assertTrue(events.toString(), events.isEmpty());
        controller.stop();
    }

    @Test
    public void expiredResourceIsRemovedAndReloaded() throws Exception {
        // The ad's ttl is 5; advancing the clock 11 seconds passes it, and the controller is
        // expected to fetch both the config and the resources a second time.
        server.addAd("expiring", "com.example.expiring").ttl = 5;
        PlayableAdController controller = controller("aff-expire", "src4");
        controller.load();
        await("loaded", () -> events.contains("src4:loaded"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        await("reloaded", () -> requests("resources/") == 2 && controller.isReady());
        assertEquals(2, requests("video_ads"));
        controller.stop();
    }

    @Test
    public void stopDropsLaterResults() throws Exception {
        server.addAd("stopped", "com.example.stopped");
        PlayableAdController controller = controller("aff-stop", "src5");
        controller.load();
        // Stopped right after load: the request still reaches the server, but its result must not
        // make the controller ready or send events.
        controller.stop();
        await("request", () -> requests("video_ads") == 1);
        Thread.sleep(500);
        // A closed event sent for src5 after stop must be dropped too.
        Bundle playerEvent = new Bundle();
        playerEvent.putString("eventAction", "com.beldedor.playableads.closed");
        AdManager.getInstance().sendEvent(app, "src5", playerEvent);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isReady());
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void playerGoesThroughScenesAndReportsRewardedThenClosed() throws Exception {
        // rewardTimes is 3 for this ad; the clock is advanced 4 seconds before closing, and
        // rewarded is expected ahead of closed.
        server.addAd("dribble", "com.example.dribble").rewardTimes = 3;
        PlayableAdController controller = controller("aff-play", "src6");
        controller.load();
        await("loaded", () -> events.contains("src6:loaded"));
        controller.show();
        BeldedorPlayableActivity player = Robolectric.buildActivity(BeldedorPlayableActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The player's root holds the scene at index 0 and the close control at index 1; the
        // scene's first child is the image.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup scene = (ViewGroup) root.getChildAt(0);
        assertTrue(((ImageView) scene.getChildAt(0)).getDrawable() != null);

        // Two clicks on the scene's second child must open the store page for the ad's package and
        // produce one clicked event.
        scene.getChildAt(1).performClick();
        scene.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.dribble", shadowOf(player).getNextStartedActivity().getDataString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        root.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The full event order for one play, from load to close.
        assertEquals(Arrays.asList("src6:loaded", "src6:shown", "src6:clicked", "src6:rewarded", "src6:closed"), events);
        assertTrue(player.isFinishing());
        controller.stop();
    }
}
