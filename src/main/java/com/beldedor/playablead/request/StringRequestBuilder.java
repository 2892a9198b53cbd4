/*
 * Builds an HTTP request whose parameters are first joined into a URL query and then passed
 * through AvidDecode.encodeTextForString. The request is added to RequestManager with a retry
 * policy.
 */
package com.beldedor.playablead.request;

import com.beldedor.ads.tool.http.UrlQuery;
import com.beldedor.playablead.network.HttpRequest;
import com.beldedor.playablead.network.RequestCallbacks;
import com.beldedor.playablead.network.RequestManager;
import com.beldedor.playablead.network.RetryPolicy;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;

/**
 * String request builder.
 */
public class StringRequestBuilder implements RequestBuilder<String> {
    private RequestCallbacks.SuccessCallback<String> successListener;
    private RequestCallbacks.ErrorCallback errorListener;
    private String url;
    private String encodedParams;

    public StringRequestBuilder() {

    }

    @Override
    public RequestBuilder setSuccessListener(RequestCallbacks.SuccessCallback<String> successCallback) {
        this.successListener = successCallback;
        return this;
    }

    @Override
    public RequestBuilder setErrorListener(RequestCallbacks.ErrorCallback errorCallback) {
        this.errorListener = errorCallback;
        return this;
    }

    @Override
    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder setParams(HashMap<String, String> params) {
        // The whole query string is built first and then encoded as one piece. If setParams is
        // never called, encodedParams stays null when execute runs.
        String urlEncodeParam = new UrlQuery().addParams(params).toString();
        // The second argument is null. Each call replaces the earlier value, so calling setParams
        // twice keeps only the last map.
        this.encodedParams = AvidDecode.encodeTextForString(urlEncodeParam, null);
        return this;
    }

    @Override
    public RequestBuilder execute() {
        // Nothing is queued unless both callbacks are set, and the method returns silently. This
        // also makes execute a no-op after release.
        if (successListener == null || errorListener == null) {
            return this;
        }

        HttpRequest httpRequest = new HttpRequest(url, encodedParams, successListener, errorListener);
        httpRequest.setRetryPolicy(new RetryPolicy(60000, 3, 1));
        RequestManager.getInstance().addRequest(httpRequest);
        return this;
    }

    /**
     * Clearing both listeners here means any later execute on this builder returns without
     * queueing.
     */
    @Override
    public void release() {
        this.successListener = null;
        this.errorListener = null;
    }
}
