/*
 * Runs on the main thread to create the shared progress dialog unless one already exists. Its
 * title and message come from the app's string resources plugin_waiting and plugin_data.
 */
package com.elravik.Util;

import android.content.Context;
import android.content.res.Resources;

final class ShowDialogTask implements Runnable {
	final SdkHttpTask owner;
	final Context context;

	ShowDialogTask(SdkHttpTask owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		// Both string resources must exist in the app package; getIdentifier returns 0 for a
		// missing name, and getString then throws on the main thread.
		if (null == SdkHttpTask.progressDialog && null != owner.context) {
			Resources res = owner.context.getResources();
			
			String infoTitle = res.getString(res.getIdentifier(
					"plugin_waiting", "string",
					owner.context.getPackageName()));
			String loadingInfo = res.getString(res.getIdentifier(
					"plugin_data", "string",
					owner.context.getPackageName()));

			// The strings come from the owner's context, but the dialog is built on the context
			// passed to this task.
			SdkHttpTask.progressDialog = SdkHttpTask.showProgressDialog(context,
					infoTitle, loadingInfo);
		}
	}
}
