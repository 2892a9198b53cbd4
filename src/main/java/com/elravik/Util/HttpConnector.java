/*
 * Opens HttpURLConnections for GET and for form-encoded POST requests. Both go through
 * openProxiedConnection, which picks the system's default HTTP proxy when the active network is
 * not Wi-Fi and applies one timeout to both connect and read. openPostConnection writes the body
 * before returning, so the caller only reads the response. openGetConnection returns the
 * connection with headers set and nothing sent yet.
 */
package com.elravik.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

public final class HttpConnector {
	/**
	 * Used both as the Accept-Charset header and as the encoding for URL-encoding POST values.
	 */
	private static String charset = "utf-8";

	/**
	 * Sets a form Content-Type even though no body is sent; the request goes out when the caller
	 * reads the response.
	 */
	public static HttpURLConnection openGetConnection(Context context,
			String actionUrl, int timeout) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		HttpURLConnection connection = (HttpURLConnection) openProxiedConnection(
				context, new URL(actionUrl), timeout);
		connection.setRequestProperty("Accept-Charset", charset);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		return connection;
	}

	public static HttpURLConnection openPostConnection(Context context,
			String actionUrl, Map params, int timeout) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		// Builds key=value pairs joined by &. Only values are URL-encoded, keys go in as given,
		// and a null value becomes empty. For example, {a: "x y", b: null} gives a=x+y&b=. Keys
		// and values must be Strings or the casts throw. A null map sends an empty body.
		StringBuffer param = new StringBuffer();
		if (params != null) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = "";
				if (params.get(key) != null) {
					value = (String) params.get(key);
				}
				param.append(key).append("=")
						.append(URLEncoder.encode(value, charset));
				if (it.hasNext()) {
					param.append("&");
				}
			}
		}

		// Only spaces are escaped, as %20, before the URL is parsed; other characters are left as
		// given.
		actionUrl = actionUrl.replaceAll(" ", "%20");

		HttpURLConnection connection = (HttpURLConnection) openProxiedConnection(
				context, new URL(actionUrl), timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Accept-Charset", charset);
		connection.setRequestProperty("Content-Length",
				String.valueOf(param.length()));

		OutputStream output = connection.getOutputStream();
		OutputStreamWriter outWriter = new OutputStreamWriter(output);
		outWriter.write(param.toString());
		// Flushing pushes the body to the connection's stream before the connection is handed
		// back.
		outWriter.flush();

		return connection;
	}

	/**
	 * @param timeout connect and read timeout in milliseconds, as passed to setConnectTimeout and
	 *                setReadTimeout
	 */
	private static URLConnection openProxiedConnection(Context context, URL url, int timeout)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		// A proxy is used only when all of these hold: a context is given, a network is active,
		// that network is not Wi-Fi, and the system reports a default proxy host. Otherwise the
		// connection is direct.
		Proxy proxy = null;
		if (context != null) {
			String hostName = null;
			int hostPort = 0;
			
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	        if (activeNetInfo != null && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
	        	hostName = android.net.Proxy.getDefaultHost();
				hostPort = android.net.Proxy.getDefaultPort();
	        }

			if (hostName != null)
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						hostName, hostPort));
		}

		URLConnection con = proxy != null ? url.openConnection(proxy) : url
				.openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		return con;
	}
}
