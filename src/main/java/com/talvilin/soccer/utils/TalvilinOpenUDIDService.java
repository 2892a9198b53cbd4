/*
 * Bound service that answers every Binder transaction with the UDID stored in openudid_prefs.
 */
package com.talvilin.soccer.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class TalvilinOpenUDIDService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
				// Echo the client's number back, followed by the stored UDID.
				reply.writeInt(data.readInt());
				// Null when no UDID has been stored; the transaction code and flags are ignored.
				reply.writeString(preferences.getString("openudid", null));
				return true;
			}
		};
	}
}
