/*
 * Stand-in for Play services' GoogleApiClient (Play services are not part of this project):
 * connect() connects at once and tells the connection callbacks; the options of the API added are
 * kept for the sign-in intent.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public final Object options;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(Object options, ConnectionCallbacks callbacks) {
        this.options = options;
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;
        private Object options;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options, callbacks);
        }
    }
}
