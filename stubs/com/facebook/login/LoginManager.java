/*
 * Stand-in for the Facebook SDK's login manager (the SDK is not part of this project).
 * A login starts the Facebook sign-in for result, as the SDK does: an Intent with action
 * ACTION_LOGIN (extra "permissions": the asked permissions) and request code LOGIN_REQUEST_CODE.
 * The host hands the answer back through onActivityResult -> CallbackManager: RESULT_OK with the
 * extras "id" (the user's Facebook id) and "token" (the access token) becomes the current
 * AccessToken and onSuccess(LoginResult); RESULT_CANCELED is onCancel; a result without id or
 * token is onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 1101;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String id = data == null ? null : data.getStringExtra("id");
        String token = data == null ? null : data.getStringExtra("token");
        if (id == null || token == null) {
            callback.onError(new FacebookException("login answered without id or token"));
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(token, id));
        callback.onSuccess(new LoginResult());
    }
}
