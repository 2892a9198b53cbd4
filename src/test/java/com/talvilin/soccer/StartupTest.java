/*
 * Checks the device id made at startup. Launching AppActivity writes an id under "openudid" in
 * "openudid_prefs", and the SDK interface reports that same id. A second launch leaves it
 * unchanged. The OpenUDID service, bound with its action, replies through a Parcel with the int it
 * was sent followed by the stored id.
 */
package com.talvilin.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.soccer.utils.TalvilinOpenUDIDService;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Reads the preference directly, so the result is null if startup never wrote it.
	 */
	private String storedUDID(Context context) {
		return context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
	}

	@Test
	public void startupInitialisesTheLoginSdkWithTheStoredDeviceId() {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Runs the startup work posted to the main looper before the stored id and the SDK's id
		// are compared.
		ShadowLooper.idleMainLooper();
		assertNotNull(storedUDID(app));
		assertEquals(storedUDID(app), TalvilinSDKInterface.GetInstance().GetDeviceUDID());
		// initialised: no "not initialized" toast; nobody is logged in, so nothing needs binding
		TalvilinSDKInterface.GetInstance().BindTips();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.mj_NoNeedToBind), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUDIDIsMadeOnceAndAnsweredByTheService() throws Exception {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		String id = storedUDID(app);
		// A second launch in the same application shares the preferences, so an unchanged id shows
		// it is made only once.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(id, storedUDID(app));

		IBinder binder = Robolectric.setupService(TalvilinOpenUDIDService.class).onBind(new Intent("org.OpenUDID.GETUDID"));
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// 42 is an arbitrary value that the reply must echo ahead of the id, and rewinding lets
		// the service read from the start.
		data.writeInt(42);
		data.setDataPosition(0);
		binder.transact(1, data, reply, 0);
		// The reply is rewound before reading: the int comes first, then the id string.
		reply.setDataPosition(0);
		assertEquals(42, reply.readInt());
		assertEquals(id, reply.readString());
	}
}
