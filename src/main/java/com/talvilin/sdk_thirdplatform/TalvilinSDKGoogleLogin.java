/*
 * Runs Google Sign-In through one GoogleApiClient held by a single shared instance. onCreate must
 * run first, because it stores the activity and builds the client. onStart and onStop connect and
 * disconnect the client along with the host's lifecycle. The three launch methods start the
 * sign-in intent with request code 1009 on the UI thread, and the host must pass its results to
 * onActivityResult, which hands the parsed GoogleSignInResult to OnLoginCallBack. The static
 * isBindGoogle flag, set by whichever launch method ran last, decides whether the outcome is
 * reported to TalvilinSDKInterface as a bind or as a plain login.
 */
package com.talvilin.sdk_thirdplatform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.talvilin.soccer.utils.TalvilinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinSDKGoogleLogin {
    /**
     * Created on the first GetInstance call and reused after that, so every caller shares one
     * client and one bind flag.
     */
    private static TalvilinSDKGoogleLogin instance = null;
    /**
     * Read only when a result comes back in OnLoginCallBack, so if two launch methods run before a
     * result arrives, the later one decides how that result is reported.
     */
    private static boolean isBindGoogle = false;

    /**
     * Stays null until onCreate runs; the launch methods, logout and OnLoginCallBack all
     * dereference it without a check.
     */
    private static Activity activity;
    /**
     * onStart and onStop check this for null, but the launch and logout methods call it directly,
     * so they need onCreate to have run.
     */
    private GoogleApiClient mGoogleApiClient;

    public static TalvilinSDKGoogleLogin GetInstance(){
        if(instance == null){
            instance = new TalvilinSDKGoogleLogin();
        }
        return instance;
    }

    /**
     * Passing client_id to requestIdToken makes the returned account carry an ID token for that
     * server client, which OnLoginCallBack sends on as "token"; requestEmail adds the email scope.
     */
    public void onCreate(Activity currentActivity, String client_id) {
        activity = currentActivity;

        googlelog("\u748b\u51aa\u6564google\u9352\u6fc6\ue750\u9356\ufffd");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken( client_id )
                .requestEmail()
                .build();
        googlelog("\u93b4\u621c\u6ed1\u9428\u5246erver_client_id\u951b\ufffd" + activity.getString(com.talvilin.soccer.R.string.server_client_id2));
        googlelog("TalvilinSDKGoogleLogin server_client_id2:" + com.talvilin.soccer.R.string.server_client_id2);
        googlelog("\u748b\u51aa\u6564GoogleApiClient.Builder ");
        // The connection callbacks only log, and no method waits for onConnected, so a launch
        // method can run while the client is still disconnected.
        mGoogleApiClient  = new GoogleApiClient.Builder(activity,new GoogleApiClient.ConnectionCallbacks(){
            @Override
            public void onConnectionSuspended(int cause) {
                // 连接暂停回调
                googlelog("\u748b\u51aa\u6564GoogleApiClient.Builder onConnectionSuspended");
            }

            @Override
            public void onConnected(Bundle connectionHint) {
                googlelog("\u748b\u51aa\u6564GoogleApiClient.Builder onConnected");
                // 连接成功回调
            }
        },new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                googlelog("\u748b\u51aa\u6564GoogleApiClient.Builder onConnectionFailed");
                //连接失败回调
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API,gso).build();
    }

    /**
     * Call this from the host's onStart after onCreate; before that the client is null and the
     * call only logs.
     */
    public void onStart() {
        if(null != mGoogleApiClient) {
            googlelog("\u748b\u51aa\u6564onstart mGoogleApiClient.connect()");
            mGoogleApiClient.connect();
        }
        else {
            googlelog("\u748b\u51aa\u6564onstart !mGoogleApiClient.connect()");
        }
    }

    /**
     * Call this from the host's onStop; a null client is skipped with a log.
     */
    public void onStop() {
        if(null != mGoogleApiClient) {
            googlelog("\u748b\u51aa\u6564onStop mGoogleApiClient.disconnect()");
            mGoogleApiClient.disconnect();
        }
        else {
            googlelog("\u748b\u51aa\u6564onStop mGoogleApiClient.disconnect()");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1009 is the request code used by all three launch methods, so the host can forward every
        // activity result here and other codes are ignored.
        if(requestCode == 1009) {
            googlelog("google \u9427\u8bf2\u7d8d\u9365\u70b6\u769fonActivityResult requestCode=1009 resultCode=" + resultCode);
            TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGoogleLogin onActivityResult");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            OnLoginCallBack(result);
        }
    }

    //显示登录界面
    public void GoogleShowLogin() {
        // Clears the bind flag, so the result is reported as a plain login and shows the login
        // toast.
        googlelog("\u748b\u51aa\u6564Google\u93c4\u5267\u305a\u9427\u8bf2\u7d8d");
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGoogleLogin GoogleShowLogin");
        isBindGoogle = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When connected, the cached account is signed out first so the chooser appears
                // again; the sign-out is asynchronous and the intent is built right after, without
                // waiting for its callback.
                if(mGoogleApiClient.isConnected()) {
                    // signout
                    googlelog("\u748b\u51aa\u6564Google\u93c4\u5267\u305a\u9427\u8bf2\u7d8d \u934f\u5770ignout");
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if(status.isSuccess()) {
                                        googlelog("\u748b\u51aa\u6564Google\u93c4\u5267\u305a\u9427\u8bf2\u7d8d \u934f\u5770ignout \u93b4\u612c\u59db");
                                    }
                                    else {
                                        googlelog("\u748b\u51aa\u6564Google\u93c4\u5267\u305a\u9427\u8bf2\u7d8d \u934f\u5770ignout \u6fb6\u8fab\u89e6");
                                    }

                                }
                            });
                }

                googlelog("\u748b\u51aa\u6564Google\u93c4\u5267\u305a\u9427\u8bf2\u7d8d  getSignInIntent");
                // If the client is not connected, the sign-out is skipped and the chooser is
                // launched straight away.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                activity.startActivityForResult(signInIntent, 1009);
            }
        });
    }

    /**
     * Launches the same intent as GoogleShowLogin but without signing out first, so an account the
     * client is still signed in with is left in place; the result is handled as a plain login.
     */
    public void GoogleAutoLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGoogleLogin GoogleAutoLogin");
        isBindGoogle = false;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googlelog("\u748b\u51aa\u6564Google\u9477\ue044\u59e9\u9427\u8bf2\u7d8d getSignInIntent");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                activity.startActivityForResult(signInIntent, 1009);
            }
        });
    }

    //绑定登录
    public void GoogleBindLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGoogleLogin GoogleBindLogin");
        // Set before launching, so the result is reported as a bind.
        isBindGoogle = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same sign-out-then-launch sequence as GoogleShowLogin, with an empty sign-out
                // callback.
                if(mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {}
                            });
                }

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                activity.startActivityForResult(signInIntent, 1009);
            }
        });
    }

    //登出
    public void GoogleLogout() {
        // Only signs out when the client is connected; otherwise nothing happens, and in neither
        // case is TalvilinSDKInterface told.
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGoogleLogin GoogleLogout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient.isConnected())
                {
                    googlelog("\u748b\u51aa\u6564Google\u5a09\u3129\u6522\u9427\u8bf2\u7d8d signOut if");
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if(status.isSuccess()) {
                                        googlelog("\u748b\u51aa\u6564Google\u5a09\u3129\u6522\u9427\u8bf2\u7d8d \u93b4\u612c\u59db");
                                    }
                                    else {
                                        googlelog("\u748b\u51aa\u6564Google\u5a09\u3129\u6522\u9427\u8bf2\u7d8d \u6fb6\u8fab\u89e6");
                                    }
                                }
                            });
                }
            }});
    }

    /**
     * On success, builds {"id": account id, "token": ID token}, records Google as the last login
     * platform and then reports the login; on failure, reports with an empty message and shows the
     * localized failure toast.
     */
    private void OnLoginCallBack(GoogleSignInResult result) {
        if(result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String GoogleID = acct.getId();
            String IdToken = acct.getIdToken();
            googlelog("Google\u9427\u8bf2\u7d8d\u93b4\u612c\u59db\u9365\u70b6\u769f GoogleID\u951b\ufffd" + GoogleID);
            TalvilinSDKLanguage.GetInstance().Log("MechanistSDKGoogleLogin Google \u9427\u8bf2\u7d8d\u93b4\u612c\u59db\u9365\u70b6\u769f  GoogleID:" + GoogleID);
            JSONObject login_data = new JSONObject();
            try {
                login_data.put("id",GoogleID);
                login_data.put("token",IdToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The same preferences file and key are written by guest login, so the last successful
            // login of either kind wins.
            SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences_lastLogin.edit();
            // Stores the enum ordinal, so reordering LoginType changes what already-saved values
            // mean.
            editor.putInt("login_platform",TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Google.ordinal());
            // commit writes synchronously, so the stored platform is in place before the callbacks
            // below run.
            editor.commit();
            //绑定登录成功
            if (!isBindGoogle) {
                // Like Facebook and VK, only a plain login shows the welcome toast; a bind shows none.
                TalvilinSDKInterface.GetInstance().ShowLoginToast(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Google,isBindGoogle);
            }
            // The bind flag is passed through, so the receiver can tell a bind from a plain login.
            TalvilinSDKInterface.GetInstance().OnSDKLoginCallBack(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Google, login_data,isBindGoogle);
        } else {
            // No platform is saved on failure, so the previously stored last login platform stays.
            TalvilinSDKInterface.GetInstance().OnSDKLoginFailCallBack(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Google, "",isBindGoogle);
            TalvilinSDKLanguage.GetInstance().Log("MechanistSDKGoogleLogin Google\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6\u9365\u70b6\u769f state:" + result.getStatus());
            TalvilinSDKInterface.GetInstance().ShowToast(TalvilinSDKLanguage.GetInstance().LoginFailed());
        }
    }

    /**
     * Prefixes every message with the class name before passing it to the shared logger.
     */
    private void googlelog(String log) {
        // Output appears only when TalvilinSDK_Is_Debug is true.
        if (TalvilinSDKConfig.TalvilinSDK_Is_Debug) {
            TalvilinUtils.getInstance().Log("TalvilinSDKGoogleLogin:" + log);
        }
    }
}
