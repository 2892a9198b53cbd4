/*
 * A Runnable that opens an HttpURLConnection, writes the UTF-8 body when one is given, requires a
 * 200 answer, reads it through readResponse and hands the result to the success callback. Any
 * IOException, a non-200 code included, starts another attempt until RetryPolicy.maxRetries
 * retries are spent, with the timeout multiplied by backoff each time. The last failure goes to
 * the error callback as a NetworkException. Subclasses change the returned result by overriding
 * readResponse.
 */
package com.beldedor.playablead.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request: a POST of the body when there is one, else a GET. The answer (a String
 * here) goes to the success callback, the last failure after the retries to the error callback.
 */
public class HttpRequest implements Runnable {
    private final String url;
    private final String body;
    @SuppressWarnings("rawtypes")
    RequestCallbacks.SuccessCallback successCallback;
    private final RequestCallbacks.ErrorCallback errorCallback;
    /**
     * Default of a 60-second timeout, no retries and factor 1, which is a single attempt.
     */
    private RetryPolicy retryPolicy = new RetryPolicy(60000, 0, 1);

    public HttpRequest(String url, RequestCallbacks.SuccessCallback<String> successCallback,
                       RequestCallbacks.ErrorCallback errorCallback) {
        this(url, null, successCallback, errorCallback);
    }

    public HttpRequest(String url, String body, RequestCallbacks.SuccessCallback<String> successCallback,
                       RequestCallbacks.ErrorCallback errorCallback) {
        this.url = url;
        this.body = body;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // A local copy, so growing the timeout per retry leaves the RetryPolicy unchanged.
        int timeout = retryPolicy.timeoutMs;
        // attempt starts at 0, so maxRetries 2 allows three tries; with timeout 1000 and backoff 2
        // they use 1000, 2000 and 4000 ms.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                if (body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.getBytes("UTF-8"));
                    }
                }
                // Any code other than 200, other 2xx codes included, is thrown as an IOException
                // so it takes the same retry path.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                }
                Object result;
                try (InputStream in = conn.getInputStream()) {
                    result = readResponse(in);
                }
                if (successCallback != null) {
                    successCallback.onResponse(result);
                }
                return;
            } catch (IOException e) {
                if (attempt >= retryPolicy.maxRetries) {
                    if (errorCallback != null) {
                        errorCallback.onError(new NetworkException(e.toString()));
                    }
                    return;
                }
                // The cast truncates: 60000 times 1.5 gives 90000.
                timeout = (int) (timeout * retryPolicy.backoff);
            }
        }
    }

    Object readResponse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns 0 or -1, then decodes all bytes as UTF-8 at once, so multi-byte
        // characters split across buffers stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
