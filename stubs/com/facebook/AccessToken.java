/*
 * Stand-in for the Facebook SDK's access token (the SDK is not part of this project): the user id
 * and token a login returned, kept as the current token until logOut.
 */
package com.facebook;

import java.util.Collection;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Collection<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String toString() {
        return "AccessToken{userId=" + userId + ", permissions=" + permissions + "}";
    }
}
