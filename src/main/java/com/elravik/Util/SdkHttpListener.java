/*
 * Callback for SdkHttpTask: onResponse gets the whole body of a 200 reply, and onError signals any
 * failure.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String respString);
	void onError();
}
