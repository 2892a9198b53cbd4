/*
 * Fluent contract for building a network request: set the URL, callbacks and params, call execute
 * to queue it, then release to drop the callbacks.
 */
package com.beldedor.playablead.request;

import com.beldedor.playablead.network.RequestCallbacks;

import java.util.HashMap;

public interface RequestBuilder<T> {
    RequestBuilder setUrl(String url);

    RequestBuilder setErrorListener(RequestCallbacks.ErrorCallback errorCallback);

    RequestBuilder setSuccessListener(RequestCallbacks.SuccessCallback<T> successCallback);

    RequestBuilder setParams(HashMap<String, String> params);

    RequestBuilder execute();

    void release();
}
