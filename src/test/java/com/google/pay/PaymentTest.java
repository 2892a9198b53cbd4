/*
 * Tests the game's Google Play purchase path from processPlatformPay through the billing buy
 * screen to consumption. setUp binds a local InAppBillingService under the Play Store's bind
 * intent, keeps a client interface on its binder to query owned purchases, and starts GameServer
 * and the game activity. buy() sends the pay message and waits for the buy screen's intent,
 * storeScreen() builds that screen, and answer() feeds its result back to the game's
 * onActivityResult. The static InAppBillingService.paid flag decides whether the screen pays, and
 * tearDown resets it so it doesn't carry over between tests.
 */
package com.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.talvilin.soccer.access.TalvilinPlatformAccess;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A complete pay message with fields joined by ";_;_;"; its product id gems_500 must reach the
     * buy screen as the sku.
     */
    private static final String PAY = "uid7;_;_;cid7;_;_;s1;_;_;4.99;_;_;500;_;_;1;_;_;gems_500;_;_;goods9;_;_;x";
    private final TalvilinPlatformAccess access = TalvilinPlatformAccess.getInstance();
    private IInAppBillingService billing;
    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Robolectric binds no other app's service by itself: hand it the Play Store stand-in's binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Calling onBind on the created service gives the binder that bindService will hand to the
        // app for this intent.
        IBinder binder = Robolectric.setupService(InAppBillingService.class).onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
        // The test uses the same binder to read the purchases the service holds.
        billing = IInAppBillingService.Stub.asInterface(binder);
        server = GameServer.start().pointAtMe();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @After
    public void tearDown() {
        InAppBillingService.paid = false;
        server.stop();
    }

    // Pays through the game's message and waits for the store's buy screen that the order leads to.
    private Intent buy() throws Exception {
        access.processPlatformPay("google", PAY);
        Intent store = null;
        // Polls up to 500 times, 10 ms apart, idling the main looper, until the app starts an
        // activity.
        for (int i = 0; i < 500 && (store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("gems_500", store.getStringExtra("sku"));
        return store;
    }

    // The user at the store's buy screen, which pays only when a test set the stand-in paid.
    private static ShadowActivity storeScreen(Intent store) {
        return shadowOf(Robolectric.buildActivity(InAppBillingService.BuyActivity.class, store).create().get());
    }

    // The screen's answer comes back to the game's activity.
    private void answer(ShadowActivity screen) {
        // Uses the request code of the game's last intent-sender launch, so the result is routed
        // to the purchase it started.
        shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
                screen.getResultCode(), screen.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> owned() throws Exception {
        // API version 3, in-app items, no continuation token; the returned list holds the purchase
        // data of each item still owned.
        return billing.getPurchases(3, game.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    private void awaitConsumed() throws Exception {
        // Consumption is asynchronous, so the owned list is polled for up to about 5 seconds
        // before asserting it is empty.
        for (int i = 0; i < 500 && !owned().isEmpty(); i++) Thread.sleep(10);
        assertTrue(owned().isEmpty());
    }

    @Test
    public void unpaidBuyClosesTheLoadingAndShortMessageStartsNothing() throws Exception {
        // A message with only three fields must not launch a buy screen.
        access.processPlatformPay("google", "uid7;_;_;cid7;_;_;4.99");
        assertNull(shadowOf(game).getLastIntentSenderRequest());

        Intent store = buy();
        // The order sent to the store carries a non-empty developer payload.
        assertFalse(store.getStringExtra("developerPayload").isEmpty());
        // paid is false here, so the screen returns without paying and the game is told to close
        // its loading view with "1".
        answer(storeScreen(store));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(
                "var platformMgr = require('PlatformMgr'); platformMgr.ProcessSDKCloseLoading(\"1\");"));
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumedAlsoWhenQueriedAtEnterGame() throws Exception {
        InAppBillingService.paid = true;
        answer(storeScreen(buy()));
        awaitConsumed();

        storeScreen(buy()); // paid, but the answer never reaches the game: owned until the game is entered
        assertEquals(1, owned().size());
        // Entering the game as uid7 is expected to query the owned purchases and consume the one
        // left over.
        access.processEnterGame("uid7");
        awaitConsumed();
    }

    @Test
    public void goodsPricesAreShown() {
        // Message 8 hands over the price list, with entries separated by ";" and fields by ":";
        // each message 10 asks for one product's price.
        access.getSDKConfig("8;_;_;gems_500:4.99:x;gems_100:0.99:x");
        access.getSDKConfig("10;_;_;gems_100");
        access.getSDKConfig("10;_;_;unknown");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"10;_;_;";
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(answer + "gems_100;_;_;0.99\");"));
        // An unknown product is answered with an empty price.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(answer + "unknown;_;_;\");"));
    }
}
