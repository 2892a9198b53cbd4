/*
 * Thin static wrappers over Android's debug and error log calls.
 */
package com.elravik.framework;

import android.util.Log;

public class PluginHelper {
	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
