package com.elravik.Util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite the name, this defers to the default HTTPS hostname verifier.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {

	@Override
	public final boolean verify(String hostName, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
	}

}
