/*
 * Stand-in for the VK Android SDK (the SDK is not part of this project); it needs no initialize.
 * login starts the VK sign-in for result, as the SDK does: an Intent with action ACTION_LOGIN
 * (extra "scope": the asked scopes) and request code VK_SDK_REQUEST_CODE. The host hands the answer
 * back through onActivityResult: RESULT_OK with the extras "id" (the VK user id) and "token" (the
 * access token) is onResult with that VKAccessToken; a cancelled result or one without
 * id or token is onError. Results of other request codes are not VK's: onActivityResult answers false.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    public static final String ACTION_LOGIN = "com.vk.sdk.standin.LOGIN";
    public static final int VK_SDK_REQUEST_CODE = 1102;

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("scope", scope), VK_SDK_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE)
            return false;
        String id = data == null ? null : data.getStringExtra("id");
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK || id == null || token == null) {
            callback.onError(new VKError(resultCode == Activity.RESULT_CANCELED ? VKError.VK_CANCELED : VKError.VK_API_ERROR));
            return true;
        }
        callback.onResult(new VKAccessToken(id, token));
        return true;
    }

    /** The stand-in keeps no session: each login asks the VK app again. */
    public static void logout() {
    }
}
