package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// No Cocos Play runtime hosts this app, so there is never a bridge.
	public static Object getCocosPlayBridge() {
		return null;
	}
}
