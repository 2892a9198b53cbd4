package com.talvilin.soccer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;

import java.security.SecureRandom;

/**
 * Makes the device id once and keeps it in the prefs that TalvilinOpenUDIDService answers from.
 */
public class TalvilinOpenUDIDManager {
	private static String openUDID = null;

	public static void sync(Context context){
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		openUDID = prefs.getString("openudid", null);
		if (openUDID == null) {
			openUDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (openUDID == null || openUDID.length() < 15) {
				openUDID = String.format("%016x", new SecureRandom().nextLong());
			}
			prefs.edit().putString("openudid", openUDID).commit();
		}
	}

	// Callers may ask before processSDKInit has run sync.
	public static String getOpenUDID(){
		if (openUDID == null) sync(AppActivity.getInstance());
		return openUDID;
	}
}
