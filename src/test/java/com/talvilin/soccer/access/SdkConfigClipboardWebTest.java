/*
 * Covers two getSDKConfig commands. Command 0 copies its second field to the clipboard. Command 6
 * opens its URL with ACTION_VIEW for a result under TalvilinUtils.openWebCode. When that page
 * returns, the game gets a GetSDKConfigCallBack script that repeats command 6 with a 0 field and
 * the URL, its slashes escaped.
 */
package com.talvilin.soccer.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.talvilin.soccer.utils.TalvilinUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigClipboardWebTest {

	@Test
	public void copyFillsTheClipboardAndTheWebPageReportsItsReturn() {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		TalvilinPlatformAccess.getInstance().getSDKConfig("0;_;_;GIFT-2024");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The whole second field, unchanged, becomes the text of the primary clip's first item.
		assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		TalvilinPlatformAccess.getInstance().getSDKConfig("6;_;_;https://example.com/news");
		ShadowActivity.IntentForResult page = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, page.intent.getAction());
		assertEquals("https://example.com/news", page.intent.getDataString());
		assertEquals(TalvilinUtils.openWebCode, page.requestCode);

		// Even a cancelled return makes the activity answer the game, and idling runs that posted
		// script.
		shadowOf(app).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
		// The last script is compared, because the return's callback is the newest one; each "/"
		// in the URL appears as "\/".
		assertEquals("var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"6;_;_;0;_;_;https:\\/\\/example.com\\/news\");",
				scripts.get(scripts.size() - 1));
	}
}
