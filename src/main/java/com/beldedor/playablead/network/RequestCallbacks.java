/*
 * Callbacks a request calls from its own thread: result or final failure.
 */
package com.beldedor.playablead.network;

public interface RequestCallbacks {
    interface SuccessCallback<T> {
        void onResponse(T result);
    }

    interface ErrorCallback {
        void onError(NetworkException error);
    }
}
