/*
 * Implements X509TrustManager by forwarding each call to the system trust store's manager, so
 * certificate chains pass or fail just as under default validation.
 */
package com.elravik.Util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is delegated to the platform's default X509 trust manager, which is looked up again
 * on each call.
 */
final class DefaultTrustManager implements X509TrustManager {

	/**
	 * A null KeyStore makes the factory use the system's default trust anchors, and the first X509
	 * manager found is returned. Lookup failures are wrapped in CertificateException, so the check
	 * methods report them as a rejection.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

	/**
	 * This method cannot throw, so a failed lookup gives an empty issuer list.
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return defaultTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}

}
