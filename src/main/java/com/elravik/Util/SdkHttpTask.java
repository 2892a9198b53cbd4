/*
 * Runs an HTTP request off the main thread while a shared, non-cancelable progress dialog is
 * shown. execute stores the listener, params and a 60-second timeout on the task. doRequest then
 * posts the dialog to the main thread and starts an HttpRequestThread that reads those fields and
 * may retry once. The dialog is static, so overlapping requests reuse one dialog, and the first
 * request to finish dismisses it.
 */
package com.elravik.Util;

import android.app.ProgressDialog;
import android.content.Context;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;

import java.util.Map;

public final class SdkHttpTask {
	Context context;
	
	public SdkHttpTask (Context ctx) {
		context = ctx;
	}
	
	static ProgressDialog progressDialog = null;
	SdkHttpListener listener;
	Map<String, String> params;
	boolean hasParams;
	int timeout;
	/**
	 * Reset by execute and set by HttpRequestThread after the first non-200 reply, which allows
	 * exactly one retry per execute.
	 */
	boolean retried = false;
	
	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			PluginHelper.logE("SdkHttpTask", "", e);
		}

		return progressDialog;
	}

	public static void dismissProgressDialog() {
		PluginWrapper.runOnMainThread(new DismissDialogTask());
	}

	final void doRequest(final Context context, final String url) {
		if (PluginWrapper.getCocosPlayBridge() == null) {
	        PluginWrapper.runOnMainThread(new ShowDialogTask(this, context));
	    }

        new HttpRequestThread(this, context, url).start();
    }

	public final void execute(final SdkHttpListener listener,
			final Map<String, String> params, final String url) {
		this.listener = listener;
		// Always true here, so requests sent through execute are POSTs, with an empty body when
		// params is null.
		this.hasParams = true;
		this.params = params;
		this.timeout = 60 * 1000;
		this.retried = false;
		doRequest(this.context, url);
	}
}
