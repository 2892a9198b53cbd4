/*
 * Stand-in for the Facebook SDK's Graph API request (the SDK is not part of this project). The
 * me-request answers {"id": <user id of the given access token>}; executeAsync delivers it on the
 * main thread, as the SDK does.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onCompleted(new JSONObject().put("id", accessToken.getUserId()), new GraphResponse());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
