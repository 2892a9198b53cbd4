/* Stand-in for the Facebook SDK's login result (the SDK is not part of this project): the new access token. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    public final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
