/* Stand-in for the VK SDK's access token (the SDK is not part of this project): the user id and token a login returned. */
package com.vk.sdk;

public class VKAccessToken {
    public final String userId;
    public final String accessToken;

    public VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
