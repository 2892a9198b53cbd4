/*
 * HostnameVerifier that forwards each check to whatever verifier HttpsURLConnection holds as
 * default at the time of the call.
 */
package com.elravik.Util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Defers to the default HTTPS hostname verifier.
 */
public final class DefaultHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String hostName, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
	}

}
