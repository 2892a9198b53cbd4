/*
 * Creates the three request builders. The string and file factories bind both callbacks up front,
 * so callers add only the URL and params before execute.
 */
package com.beldedor.playablead.request;

import com.beldedor.playablead.network.AdResource;
import com.beldedor.playablead.network.RequestCallbacks;

public final class RequestFactory {
    /**
     * setup http request build.
     */
    public static RequestBuilder createStringRequest(RequestCallbacks.SuccessCallback<String> successCallback,
                                                     RequestCallbacks.ErrorCallback errorCallback) {
        // Returned as the raw RequestBuilder type, so the caller can't reach
        // StringRequestBuilder-specific members without a cast.
        return new StringRequestBuilder().setSuccessListener(successCallback)
            .setErrorListener(errorCallback);
    }

    /**
     * setup download request build.
     */
    public static RequestBuilder createFileRequest(RequestCallbacks.SuccessCallback<AdResource> successCallback,
                                                   RequestCallbacks.ErrorCallback errorCallback) {
        return new FileRequestBuilder().setSuccessListener(successCallback)
            .setErrorListener(errorCallback);
    }

    /**
     * setup plain request build.
     */

    public static PlainRequestBuilder newPlainBuilder() {
        return new PlainRequestBuilder();
    }
}
