/*
 * Drives the game's reward-video request end to end under Robolectric. Each test starts the game
 * activity against a local AdServer, has the game send getSDKConfig message 14, and checks what
 * follows: the JavaScript strings the bridge records, the activities started, or the calls counted
 * by OtherNetworkAdapter. The playable-ad tests wait until UPSDKInterface reports a showable
 * video. The other tests clear the server's ads, install their own config through
 * AdManager.loadConfig, and put the fake adapter into the strategy for that placement.
 */
package com.beldedor.ads.manager.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.manager.config.AdManager;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoDebugActivity;
import com.beldedor.playablead.scene.view.BeldedorPlayableActivity;
import com.talvilin.soccer.UPSDK.UPSDKInterface;
import com.talvilin.soccer.access.TalvilinPlatformAccess;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;

/**
 * The game's getSDKConfig 14 through UPSDKInterface and the reward video wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Script the game is expected to receive when the video pays out; the no-reward test expects
     * the same call with "unity" replaced by an empty string.
     */
    private static final String ANSWER = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"unity\");";
    private AdServer server;
    private AppActivity game;

    /** A loaded video of a network this program has no adapter for. */
    static class OtherNetworkAdapter extends RewardVideoAdapter {
        /**
         * Gives the fake adapter the network name "unity", which getType also returns, so it
         * matches the "unity" key used in the configs below.
         */
        final AffInfo info = new AffInfo();
        /**
         * loaded lets a test decide whether the strategy sees a ready video; shows counts show()
         * calls so the cap and delay can be asserted.
         */
        boolean loaded = true;
        int shows;

        OtherNetworkAdapter() {
            info.network = "unity";
        }

        @Override public String getType() { return info.network; }
        @Override public void load() { }
        @Override public boolean isValid() { return true; }
        @Override public boolean isLoaded() { return loaded; }
        @Override public AffInfo getAffInfo() { return info; }
        @Override public void show() { shows++; }
        @Override public void destroy() { }
        /**
         * Exposes the listener the base class holds, so a test can fire the network's opened,
         * rewarded and closed callbacks by hand.
         */
        RewardVideoListener listener() { return mListener; }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh AdServer; scripts recorded by an earlier test are cleared so the
        // exact-list assertions hold.
        server = AdServer.start().pointAtMe();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @After
    public void tearDown() {
        // Only a started game has a wrapper to destroy; JUnit makes a new instance per test, so
        // game stays null in tests that never call startGame.
        if (game != null)
            SDKWrapper.getInstance().onDestroy(); // stops the ad's loads before the next test
        server.stop();
    }

    private void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the tasks queued on the main looper so work posted while the activity was created
        // has run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startGameAndAwaitVideo() throws InterruptedException {
        startGame();
        // Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each time;
        // on timeout it returns silently and the later assertions fail instead.
        for (int i = 0; i < 500 && !UPSDKInterface.getInstance().isCanShowRewardVideoAd(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The game asks for a reward video for its level "unity" from its "menu". */
    private void gameAsksForVideo() {
        // The fields are joined by ";_;_;": the request id 14, the level "unity" and the entry
        // point "menu".
        TalvilinPlatformAccess.getInstance().getSDKConfig("14;_;_;unity;_;_;menu");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OtherNetworkAdapter useRewardedVideoConfig(String placement) throws Exception {
        // Replaces the whole ad config with a single rewarded-video placement whose JSON the
        // caller supplies.
        AdManager.getInstance().loadConfig("{\"REWARDVIDEO_rewarded_video\": " + placement + "}");
        OtherNetworkAdapter adapter = new OtherNetworkAdapter();
        // Puts the fake under the "unity" key of the adapters map of the strategy the factory
        // gives for that placement, matching the network named in the config.
        RequestStrategyFactory.create(AdManager.getInstance().getAdConfig("REWARDVIDEO_rewarded_video")).adapters.put("unity", adapter);
        return adapter;
    }

    private Intent startedPlayer() {
        // Drains the application's queue of started activities and returns the first playable-ad
        // player intent, skipping the others; null when none was started, and a second call won't
        // see intents already drained.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (started.getComponent().getClassName().equals(BeldedorPlayableActivity.class.getName()))
                return started;
        return null;
    }

    @Test
    public void loadedPlayableAdIsShownAndAfterRewardAndCloseTheGameIsTold() throws Exception {
        startGameAndAwaitVideo();
        // Opens the debug screen from the intent it started and reads its first content view,
        // whose text must end with the playableads network, showing the video loaded before the
        // request.
        BeldedorRewardVideoAd.getInstance(game).showVideoDebugActivity(game);
        Activity debug = Robolectric.buildActivity(BeldedorRewardVideoDebugActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView debugText = (TextView) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(debugText.getText().toString(), debugText.getText().toString().endsWith("loaded video: playableads"));

        gameAsksForVideo();
        // Robolectric doesn't run started activities, so the player is built from the intent the
        // request started.
        BeldedorPlayableActivity player = Robolectric.buildActivity(BeldedorPlayableActivity.class, startedPlayer()).setup().get();
        // Six seconds of simulated time pass before closing; the next test closes at once and gets
        // the empty, no-reward answer.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ANSWER), Cocos2dxJavascriptJavaBridge.scripts);
        // The tracking log must also contain the reward event.
        assertTrue(ShadowLog.getLogsForTag("BeldedorTracking").stream().anyMatch(log -> log.msg.startsWith("_NEW_RDA_REWARDOK")));
    }

    @Test
    public void playableAdClosedBeforeTheRewardSendsTheGameNoPassValue() throws Exception {
        startGameAndAwaitVideo();
        gameAsksForVideo();
        BeldedorPlayableActivity player = Robolectric.buildActivity(BeldedorPlayableActivity.class, startedPlayer()).setup().get();
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing at once still answers the game, but with an empty value in place of "unity".
        assertEquals(Arrays.asList(ANSWER.replace("\"unity\"", "\"\"")), Cocos2dxJavascriptJavaBridge.scripts);
    }

    @Test
    public void noReadyVideoTheShowCapAndTheShowDelayKeepTheVideoFromShowing() throws Exception {
        // With no ads on the server, only the fake adapter can supply a video.
        server.ads.clear();
        startGame();
        OtherNetworkAdapter video = useRewardedVideoConfig("{\"networks\": {\"unity\": \"k\"}, \"show_limit\": {\"show_cap\": 1}}");
        // Not loaded: the request must not call show().
        video.loaded = false;
        gameAsksForVideo();
        assertEquals(0, video.shows);

        video.loaded = true;
        // Two requests against a show_cap of 1 give exactly one show.
        gameAsksForVideo();
        gameAsksForVideo();
        assertEquals(1, video.shows);

        // A new config with a show_delay of 3600000 and a new fake adapter: the request right
        // after shows nothing and starts no player.
        video = useRewardedVideoConfig("{\"networks\": {\"unity\": \"k\"}, \"show_limit\": {\"show_delay\": 3600000}}");
        gameAsksForVideo();
        assertEquals(0, video.shows);
        assertNull(startedPlayer());
    }

    @Test
    public void showAdOffRewardsWithoutAVideo() throws Exception {
        server.ads.clear();
        startGame();
        // With show_ad false, the game gets the reward script right away and no player is started.
        AdManager.getInstance().loadConfig("{\"REWARDVIDEO_rewarded_video\": {\"show_ad\": false}}");
        gameAsksForVideo();
        assertEquals(Arrays.asList(ANSWER), Cocos2dxJavascriptJavaBridge.scripts);
        assertNull(startedPlayer());
    }

    @Test
    public void otherNetworkWatchedUnderTheMinimumTimeGivesNoReward() throws Exception {
        server.ads.clear();
        startGame();
        // min_reward_watch_time is 30 and the callbacks below fire with no simulated time passing,
        // so the rewarded callback is turned into a refused reward.
        OtherNetworkAdapter video = useRewardedVideoConfig("{\"networks\": {\"unity\": \"k\"}, \"min_reward_watch_time\": 30}");
        final List<String> heard = new ArrayList<>();
        // Records the wrapper's listener calls in the order they arrive.
        BeldedorRewardVideoAd.getInstance(game).setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            @Override public void onVideoAdReward() { heard.add("reward"); }
            @Override public void onVideoAdDontReward(String reason) { heard.add("no reward"); }
            @Override public void onVideoAdDisplayed() { heard.add("displayed"); }
            @Override public void onVideoAdClosed() { heard.add("closed"); }
            @Override public void onVideoAdClicked() { heard.add("clicked"); }
        });
        gameAsksForVideo();
        video.listener().onRewardedVideoAdOpened();
        video.listener().onRewardedVideoAdRewarded();
        video.listener().onRewardedVideoAdClosed();
        // Order matters: displayed, then the refused reward, then closed; the click callback is
        // never fired.
        assertEquals(Arrays.asList("displayed", "no reward", "closed"), heard);
    }
}
