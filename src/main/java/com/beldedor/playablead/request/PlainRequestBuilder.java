/*
 * Sends a request to a URL with no parameters and no callbacks. The listener and params setters
 * exist only to satisfy the interface and store nothing.
 */
package com.beldedor.playablead.request;

import com.beldedor.playablead.network.HttpRequest;
import com.beldedor.playablead.network.RequestCallbacks;
import com.beldedor.playablead.network.RequestManager;
import com.beldedor.playablead.network.RetryPolicy;

import java.util.HashMap;

public class PlainRequestBuilder implements RequestBuilder<String> {
    private String url;

    public PlainRequestBuilder() {

    }

    @Override
    public RequestBuilder setSuccessListener(RequestCallbacks.SuccessCallback<String> successCallback) {
        return this;
    }

    @Override
    public RequestBuilder setErrorListener(RequestCallbacks.ErrorCallback errorCallback) {
        return this;
    }

    @Override
    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder setParams(HashMap<String, String> params) {
        return this;
    }

    @Override
    public RequestBuilder execute() {
        // No callbacks are given to the request, so its outcome isn't reported back to the caller.
        HttpRequest httpRequest = new HttpRequest(url, null, null);
        // Differs from StringRequestBuilder's policy only in the second argument, 5 instead of 3.
        httpRequest.setRetryPolicy(new RetryPolicy(60000, 5, 1));
        RequestManager.getInstance().addRequest(httpRequest);
        return this;
    }

    @Override
    public void release() {

    }
}
