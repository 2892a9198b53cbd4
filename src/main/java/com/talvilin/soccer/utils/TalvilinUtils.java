/*
 * Shared helpers behind a lazily made singleton. Logging prints only when
 * TalvilinSDKConfig.TalvilinSDK_Is_Debug or TalvilinConfig.isSdkDebug is set. Clipboard copy and
 * web page opening go through AppActivity's static instance. The class also provides hex MD5 and
 * Base64 encoding. checkIfDebug copies BuildConfig.DEBUG into TalvilinConfig.isSdkDebug, so the
 * build type decides logging only after it has run.
 */
package com.talvilin.soccer.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.BuildConfig;
import com.talvilin.soccer.configuration.TalvilinConfig;

import org.cocos2dx.javascript.AppActivity;

import java.security.MessageDigest;

public class TalvilinUtils {
	private static final String TAG = "TalvilinUtils";
	// Request code of the web page opened by OpenWeb; its return is answered to the game in
	// TalvilinPlatformAccess.onActivityResult.
	public static int openWebCode = 1010;
	private static TalvilinUtils instance = null;

	public static TalvilinUtils getInstance(){
		if (TalvilinUtils.instance == null){
			TalvilinUtils.instance = new TalvilinUtils();
		}
		return TalvilinUtils.instance;
	}

	// Logs only in debug, as TalvilinSDKLanguage.Log does.
	private boolean isDebug(){
		// Either flag is enough. Both are read on each call, so a later change takes effect at
		// once.
		return TalvilinSDKConfig.TalvilinSDK_Is_Debug || TalvilinConfig.isSdkDebug;
	}

	public void Log(String msg){
		if (isDebug()) android.util.Log.d(TAG, msg);
	}

	public void LogError(String msg){
		if (isDebug()) android.util.Log.e(TAG, msg);
	}

	// Log lines sent by the game's scripts (getSDKConfig 12).
	public void Log_Client(String msg){
		if (isDebug()) android.util.Log.i("TalvilinClient", msg);
	}

	public void checkIfDebug(){
		TalvilinConfig.isSdkDebug = BuildConfig.DEBUG;
	}

	public void copy(String text){
		// Needs AppActivity.getInstance to be non-null, which holds only after
		// AppActivity.onCreate has run.
		ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public void OpenWeb(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Started from AppActivity with openWebCode, so the return from the browser comes back
		// through AppActivity.onActivityResult.
		AppActivity.getInstance().startActivityForResult(intent, openWebCode);
	}

	// Lower-case hex MD5 of the UTF-8 text.
	public String getMD5Str(String str){
		try {
			// Example: "abc" gives 900150983cd24fb0d6963f7d28e17f72.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero of small bytes and writes negative bytes as their
				// unsigned value, so each byte gives exactly two digits and a digest gives 32
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			LogError("getMD5Str " + e);
			// Any failure gives an empty string instead of throwing.
			return "";
		}
	}

	public String encodeBase64(byte[] data){
		// NO_WRAP keeps the output on one line, with no line breaks every 76 characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
