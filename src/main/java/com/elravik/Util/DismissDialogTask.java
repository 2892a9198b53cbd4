/*
 * Runs on the main thread to close and clear the progress dialog that SdkHttpTask shares; failures
 * are logged, not thrown.
 */
package com.elravik.Util;

import com.elravik.framework.PluginHelper;

final class DismissDialogTask implements Runnable {
    DismissDialogTask() {
    }

    @Override
    public void run() {
        try {
            if (null != SdkHttpTask.progressDialog) {
            	SdkHttpTask.progressDialog.dismiss();
            	// Clearing the field lets ShowDialogTask build a new dialog for the next request.
            	SdkHttpTask.progressDialog = null;
            }
        } catch (Exception e) {
			PluginHelper.logE("SdkHttpTask", "", e);
        }
    }
}
