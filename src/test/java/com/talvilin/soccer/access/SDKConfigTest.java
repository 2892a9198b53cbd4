/*
 * Checks getSDKConfig, whose command string splits fields on ";_;_;" and picks an action by its
 * first field. Command 4 stores the listed login URLs, and the guest sign URL is built from the
 * first of them. Commands 7 and 9 answer the game through a GetSDKConfigCallBack script carrying
 * the platform name and the device language.
 */
package com.talvilin.soccer.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvilin.soccer.configuration.TalvilinConfig;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {
    @Test
    public void setsLoginUrlsAndAnswersPlatformNameAndLanguage() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TalvilinPlatformAccess access = TalvilinPlatformAccess.getInstance();
        access.getSDKConfig("4;_;_;http://127.0.0.1:8001;http://127.0.0.1:8002");
        assertArrayEquals(new String[] {"http://127.0.0.1:8001", "http://127.0.0.1:8002"}, TalvilinConfig.PHP_LoginSign_URLs);
        // The guest sign URL is the first stored URL plus "/Login/UidReg", so the 8001 address
        // gains that path.
        assertEquals("http://127.0.0.1:8001/Login/UidReg", TalvilinConfig.GetPHPInfo_MJGuestSignURL());
        // Clearing first makes the contains checks see only the answers to commands 7 and 9.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        access.getSDKConfig("7");
        access.getSDKConfig("9");
        // The answers are posted to the main looper, so it is idled before the scripts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"";
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(answer + "7;_;_;android-eu\");"));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.contains(answer + "9;_;_;" + Locale.getDefault().getLanguage() + "\");"));
    }
}
