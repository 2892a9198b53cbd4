/*
 * Checks two loading UIs. The loading activity's layout root has a ProgressBar as its first child,
 * and its onKeyUp returns false for back. The SDK loading dialog, shown with a 3000 ms time, is a
 * CustomProgressDialog that closes once the main looper's clock is advanced by that same time.
 */
package com.talvilin.soccer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLoading;
import com.talvilin.soccer.utils.TalvilinLoadingActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void loadingScreenShowsItsLayoutAndSwallowsKeys() {
		TalvilinLoadingActivity activity = Robolectric.buildActivity(TalvilinLoadingActivity.class).setup().get();
		// Child 0 of the content frame is the root of the layout the activity set.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof ProgressBar);
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void sdkLoadingDialogShowsForItsTimeThenCloses() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Closing first means the test starts with no loading dialog open.
		TalvilinSDKInterface.GetInstance().CloseSDKLoading();
		TalvilinSDKInterface.GetInstance().ShowSDKLoading(3000);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TalvilinSDKLoading.CustomProgressDialog && dialog.isShowing());
		// Advancing the paused looper by exactly the 3000 ms given to ShowSDKLoading runs the
		// delayed close, so the dialog is no longer showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(dialog.isShowing());
	}
}
