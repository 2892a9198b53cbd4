/*
 * Background worker that runs one request for SdkHttpTask and reports the result through the
 * owner's listener. It reads the owner's hasParams, params and timeout to choose POST or GET, then
 * joins the response lines into one string. A non-200 status sets owner.retried and calls
 * owner.doRequest once more, which starts a fresh thread. A second non-200 reports onError. Each
 * final outcome asks for the shared progress dialog to be dismissed.
 */
package com.elravik.Util;

import android.content.Context;

import com.elravik.framework.PluginHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

final class HttpRequestThread extends Thread {

	final SdkHttpTask owner;
	final Context context;
	final String url;
	
	HttpRequestThread(SdkHttpTask task, Context ctx, String url) {
		this.owner = task;
		this.context = ctx;
		this.url = url;
	}

	@Override
	public final void run() {
		// Set just before onResponse, so an exception thrown by the listener itself is logged but
		// not reported again as onError.
		boolean answered = false;
		try {
			HttpURLConnection connection = null;
			if(owner.hasParams)
				connection = HttpConnector.openPostConnection(context, url, owner.params, owner.timeout);
			else
				connection = HttpConnector.openGetConnection(context, url, owner.timeout);

			StringBuffer sb = new StringBuffer();
			int responsecode = connection.getResponseCode();

			if (responsecode != HttpURLConnection.HTTP_OK) {
				PluginHelper.logD("SdkHttpTask",
						" http status" + String.valueOf(responsecode));
				if (!owner.retried) {
					owner.retried = true;
					owner.doRequest(context, url);
				} else {
					owner.listener.onError();
					SdkHttpTask.dismissProgressDialog();
				}
			} else {
				BufferedReader inr = null;
				InputStream ins = null;
				InputStreamReader insr = null;
				try {
					ins = connection.getInputStream();
					insr = new InputStreamReader(ins);
					inr = new BufferedReader(insr);
					
					// readLine drops line breaks, so a multi-line body reaches the listener joined
					// with no separators.
					for (String line = inr.readLine(); null != line; line = inr.readLine()) {
						sb.append(line);
					}
				} finally {
					if (inr != null) {
						inr.close();
					}
					if (insr != null) {
						insr.close();
					}
					if (ins != null) {
						ins.close();
					}
				}

				PluginHelper.logD("SdkHttpTask", "response:" + sb);
				answered = true;
				owner.listener.onResponse(sb.toString());
				SdkHttpTask.dismissProgressDialog();
			}
		} catch (Exception e) {
			if (!answered)
				owner.listener.onError();
			PluginHelper.logE("SdkHttpTask", "", e);
			SdkHttpTask.dismissProgressDialog();
		}
	}
}
