/*
 * Checks that statistics messages from the game reach the AppsFlyer and AdWords conversion
 * reporters, whose recorded events and reports the tests read. setUp clears both lists and starts
 * the game activity, which the login test needs for AppActivity.getInstance(). Messages go through
 * statisticalInterface as a leading type number followed by fields joined by ";_;_;". Since sends
 * finish later, await polls the lists.
 */
package com.talvilin.Statistial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.access.TalvilinPlatformAccess;
import com.talvilin.soccer.configuration.TalvilinConfig;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final TalvilinPlatformAccess access = TalvilinPlatformAccess.getInstance();

    @Before
    public void setUp() {
        AppsFlyerLib.events.clear();
        AdWordsConversionReporter.reports.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    // Each event is sent on its own thread: wait for it.
    private static void await(List<String> kept, String event) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 seconds), and fails with the list it saw.
        for (int i = 0; i < 500 && !kept.contains(event); i++) Thread.sleep(10);
        assertTrue(event + " not in " + kept, kept.contains(event));
    }

    @Test
    public void levelUpAndPayReachTheTrackers() throws Exception {
        // Sets the conversion id and the level-3 label that the level-up report is expected to
        // carry.
        TalvilinConfig.GoogleAdWordsConversionId = "9876";
        TalvilinConfig.GoogleAdWordsLabel_L3 = "level3";
        // Type 2 ending in level 3: expected to log lv3 with LEVEL=3 and an AdWords report of 0.00
        // marked repeatable.
        access.statisticalInterface("2;_;_;uid;_;_;role;_;_;server;_;_;name;_;_;vip;_;_;3");
        // Type 6 with price 4.99 is expected to be logged as a purchase with that revenue.
        access.statisticalInterface("6;_;_;4.99;_;_;order;_;_;gem");
        await(AppsFlyerLib.events, "lv3 {" + AFInAppEventParameterName.LEVEL + "=3}");
        await(AppsFlyerLib.events, "purchase {" + AFInAppEventParameterName.REVENUE + "=4.99}");
        await(AdWordsConversionReporter.reports, "9876 level3 0.00 repeatable=true");
    }

    @Test
    public void firstGuestLoginRegistersOnce() throws Exception {
        // Stores guest as the last login platform, the case in which first_login_Statistical is
        // expected to send register.
        AppActivity.getInstance().getSharedPreferences("last_login_platform", 0).edit()
                .putInt("login_platform", TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Guest.ordinal()).commit();
        TalvilinStatistical.getInstance().first_login_Statistical();
        shadowOf(Looper.getMainLooper()).idle();
        await(AppsFlyerLib.events, "register {}");
        // A second call must not register again; the login-success event from message 113 is
        // awaited so the count is taken after any late send.
        TalvilinStatistical.getInstance().first_login_Statistical();
        shadowOf(Looper.getMainLooper()).idle();
        access.statisticalInterface("113");
        await(AppsFlyerLib.events, "Statistic_Login_Success {}");
        assertEquals(1, Collections.frequency(AppsFlyerLib.events, "register {}"));
    }

    @Test
    public void shortMessagesSendNothing() throws Exception {
        // An empty message is expected to be logged as an error under the TalvilinUtils tag.
        access.statisticalInterface("");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalvilinUtils")) {
            logged |= item.type == Log.ERROR && item.msg.contains("msg is null");
        }
        assertTrue(logged);
        // A type-2 message with too few fields must send no level event and no AdWords report; the
        // 113 event is awaited first so these checks come after sending has caught up.
        access.statisticalInterface("2;_;_;uid;_;_;3");
        access.statisticalInterface("113");
        await(AppsFlyerLib.events, "Statistic_Login_Success {}");
        assertFalse(AppsFlyerLib.events.toString().contains("lv3"));
        assertFalse(AdWordsConversionReporter.reports.toString().contains("repeatable=true"));
    }
}
