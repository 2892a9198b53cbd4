/*
 * The game's Cocos2d-x activity. onCreate stores the activity in the static instance that other
 * classes reach through getInstance, then starts SDK setup with
 * TalvilinPlatformAccess.processSDKInit. Each lifecycle callback it overrides, along with activity
 * results and new intents, is forwarded to TalvilinPlatformAccess after the superclass call.
 * Permission results go to TalvilinPermissionsMgr, and both TalvilinSDKCallBack login callbacks
 * are passed on unchanged. The logic lives in those classes, and this one only routes.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.talvilin.TalvilinPermissionsMgr.TalvilinPermissionsMgr;
import com.talvilin.sdk_interface.TalvilinSDKCallBack;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.access.TalvilinPlatformAccess;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements TalvilinSDKCallBack {
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        // Null until onCreate runs. It is not cleared in onDestroy, and a recreated activity
        // overwrites it in its own onCreate.
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before processSDKInit, because code reached from there can call getInstance, as
        // TalvilinOpenUDIDManager.getOpenUDID does.
        instance = this;
        TalvilinPlatformAccess.getInstance().processSDKInit(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TalvilinPlatformAccess.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalvilinPlatformAccess.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalvilinPlatformAccess.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TalvilinPlatformAccess.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TalvilinPlatformAccess.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TalvilinPlatformAccess.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TalvilinPlatformAccess.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TalvilinPlatformAccess.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TalvilinPermissionsMgr.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void OnLoginCallBack(TalvilinSDKConfig.LoginType typeValue, JSONObject login_data_json, boolean is_bind) {
        TalvilinPlatformAccess.getInstance().OnLoginCallBack(typeValue, login_data_json, is_bind);
    }

    @Override
    public void OnLoginFailCallBack(TalvilinSDKConfig.LoginType typeValue, String error_message, boolean is_bind) {
        TalvilinPlatformAccess.getInstance().OnLoginFailCallBack(typeValue, error_message, is_bind);
    }
}
