/*
 * Stand-in for the Facebook SDK's callback manager: the host's onActivityResult goes through it;
 * it takes the result of the login request (LoginManager.LOGIN_REQUEST_CODE) to the callback
 * registered with LoginManager.registerCallback and ignores every other request code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null)
            return false;
        LoginManager.getInstance().onLoginResult(resultCode, data, loginCallback);
        return true;
    }
}
