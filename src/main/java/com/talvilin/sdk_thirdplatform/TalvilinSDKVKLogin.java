/*
 * Bridges VK sign-in to the game SDK layer. VKInit stores the activity, which every later call
 * needs. VKLogin and VKBindLogin open the VK login screen on the UI thread. The result comes back
 * through onActivityResult, which saves the user id and access token as JSON in preferences and
 * passes them to OnLoginCallBack. VKAutioLogin replays that saved JSON instead of opening VK when
 * one exists. The static isBindVK flag, set by whichever entry point ran last, decides whether the
 * outcome is reported as a bind or a normal login.
 */
package com.talvilin.sdk_thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinSDKVKLogin {
    private static TalvilinSDKVKLogin instance = null;

    /**
     * Shared by all callbacks. VKLogin and VKAutioLogin set it false and VKBindLogin sets it true.
     * It is read only when the VK result arrives, so it reflects the most recent entry point
     * called.
     */
    private static boolean isBindVK = false;
    // 获取实例方法
    public static TalvilinSDKVKLogin GetInstance() {
        if (instance == null) {
            instance = new TalvilinSDKVKLogin();
        }
        return instance;
    }

    /**
     * Null until VKInit runs. Every login, logout and preferences call dereferences it, so VKInit
     * must come first.
     */
    private static Activity activity;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin onActivityResult");
        // The VK SDK returns false when the request is not its login result; in that case only an
        // empty log line is written.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {

            @Override
            public void onResult(VKAccessToken res) {
                TalvilinSDKLanguage.GetInstance().Log("" + res.userId);
                String userID = res.userId;
                String mAccessToken = res.accessToken;
                JSONObject login_data = new JSONObject();
                try {
                    login_data.put("UID", userID);
                    login_data.put("accessToken", mAccessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Saved before the callback, so a later VKAutioLogin can reuse this user id and
                // token without opening VK.
                SaveVKLoginData("" + login_data);
                OnLoginCallBack(login_data);
            }

            @Override
            public void onError(VKError error) {
                // A failed VK login is reported with an empty message and carries isBindVK, so the
                // bind or login flow hears of it.
                TalvilinSDKInterface.GetInstance().OnSDKLoginFailCallBack(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_VK,
                        "", isBindVK);
                TalvilinSDKLanguage.GetInstance().Log("" + error);
                TalvilinSDKInterface.GetInstance().ShowToast(TalvilinSDKLanguage.GetInstance().LoginFailed());
            }
        })) {
            TalvilinSDKLanguage.GetInstance().Log("");
        }

    }

    public void VKInit(Activity _activity) {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin VKInit");
        activity = _activity;
    }

    public void VKLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin VKLogin");
        isBindVK = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VKSdk.login(activity, "friends", "wall", "photos", "", "messages", "docs");
            }
        });
    }

    public void VKAutioLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin VKAutioLogin");
        isBindVK = false;
        // "_null" is the default ReadVKLoginDate returns when nothing was saved, so the first
        // automatic login falls back to the interactive one.
        if (ReadVKLoginDate().equals("_null")) {
            VKLogin();
        } else {
            JSONObject LoginDate = null;
            try {
                LoginDate = new JSONObject(ReadVKLoginDate());
            } catch (JSONException e) {
                e.printStackTrace();
                TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookShowLogin "+e.toString());
            }
            // If the saved text fails to parse, LoginDate stays null and OnLoginCallBack only
            // logs, so neither success nor failure reaches the SDK interface.
            OnLoginCallBack(LoginDate);
        }
    }

    public void VKBindLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin VKBindLogin");
        isBindVK = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VKSdk.login(activity, "friends", "wall", "photos", "", "messages", "docs");
            }
        });
    }

    public void VKLogout() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin VKLogout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VKSdk.logout();
            }
        });
    }

    private void OnLoginCallBack(JSONObject login_data) {
        if (login_data == null) {
            TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin OnLoginCallBack loginData==null");
        } else {
            TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKVKLogin OnLoginCallBack loginData UID:" + login_data.optString("UID"));
            // Records VK, by its LoginType ordinal, as the last used platform. commit writes
            // synchronously before the callback below fires.
            SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Context.MODE_PRIVATE);
            Editor editor = sharedPreferences_lastLogin.edit();
            editor.putInt("login_platform", TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_VK.ordinal());
            editor.commit();
            // Bind flows get no login toast but still receive the success callback below.
            if (!isBindVK) {
                TalvilinSDKInterface.GetInstance().ShowLoginToast(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_VK, isBindVK);
            }
            TalvilinSDKInterface.GetInstance().OnSDKLoginCallBack(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_VK, login_data, isBindVK);
        }
    }

    private void SaveVKLoginData(String login_data) {
        SharedPreferences sharedPreferences_VK_loginData = activity.getSharedPreferences("VK_loginData", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences_VK_loginData.edit();
        editor.putString("_login_data", login_data);
        editor.commit();
    }

    private String ReadVKLoginDate() {
        SharedPreferences sharedPreferences_VK_loginData = activity.getSharedPreferences("VK_loginData", Context.MODE_PRIVATE);
        return sharedPreferences_VK_loginData.getString("_login_data", "_null");
    }
}
