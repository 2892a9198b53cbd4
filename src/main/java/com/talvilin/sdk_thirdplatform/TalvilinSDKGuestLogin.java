/*
 * Performs a guest login that needs no server call. GuestInit stores the activity, and GuestLogin
 * records Guest as the last login platform, shows the login toast and reports success with null
 * data. A background thread then posts the device UDID to the bind-state URL and sets
 * TalvilinSDKConfig.isGuestBindState from the reply, so that flag changes only some time after the
 * login callback has fired.
 */
package com.talvilin.sdk_thirdplatform;

import android.app.Activity;
import android.content.SharedPreferences;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinSDKGuestLogin {
    private static TalvilinSDKGuestLogin instance = null;
    /**
     * Null until GuestInit runs; GuestLogin dereferences it when writing the preferences.
     */
    private static Activity activity;

    public static TalvilinSDKGuestLogin GetInstance(){
        if(instance == null){
            instance = new TalvilinSDKGuestLogin();
        }
        return instance;
    }

    public void GuestInit(Activity currentActivity) {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGuestLogin GuestInit");
        activity = currentActivity;
    }

    public void GuestLogin() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGuestLogin GuestLogin");
        // Completes at once, because a guest login has nothing to verify.
        OnLoginCallBack();

    }

    private void OnLoginCallBack() {
        TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGuestLogin OnLoginCallBack");
        // Shares its file and key with Google login and stores the Guest enum ordinal.
        SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences_lastLogin.edit();
        editor.putInt("login_platform",TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Guest.ordinal());
        editor.commit();
        TalvilinSDKInterface.GetInstance().ShowLoginToast(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Guest,false);
        // Login data is null because a guest has no id or token, and the bind flag is always false
        // here.
        TalvilinSDKInterface.GetInstance().OnSDKLoginCallBack(TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Guest, null,false);

        // Runs after the success callback, so the login does not wait on the network.
        GetGuestBindState();
    }

    private void GetGuestBindState() {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread, and GuestLogin may be called there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKGuestLogin GetGuestBindState URL:" + TalvilinSDKConfig.TalvilinSDK_Get_DeviceUDID_BindState_URL + " UDID:" + TalvilinSDKInterface.GetInstance().GetDeviceUDID());
                String result = sendPost(TalvilinSDKConfig.TalvilinSDK_Get_DeviceUDID_BindState_URL,TalvilinSDKInterface.GetInstance().GetDeviceUDID());
                TalvilinSDKLanguage.GetInstance().Log("MechanistSDKGuestLogin \u947e\u5cf0\u5f47\u8930\u64b3\u58a0\u5a13\u7a3f\ue179\u7490\ufe40\u5f7f\u7f01\u621d\u757e\u9418\u8235\ufffd\u4f78\u6d16\u748b\ufffd result: " + result);
                // Stays "" when the request failed or returned no JSON, since sendPost then
                // returns "" and new JSONObject("") throws, so the flag ends up false.
                String getIsGuestBind = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    getIsGuestBind = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the text "true" counts: {"msg":"true"} or {"msg":true} set the flag, while
                // {"msg":"1"} or a reply with no "msg" clear it.
                if (getIsGuestBind.equals("true")) {
                    TalvilinSDKConfig.isGuestBindState = true;
                }else {
                    TalvilinSDKConfig.isGuestBindState = false;
                }

            }
        }).start();
    }

    /**
     * Blocking helper that writes param as the raw request body, with no key or encoding, and
     * returns the whole response. Any exception is logged and the text read so far is returned,
     * usually "".
     */
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, so a JSON reply split as "{\"msg\":" and
                // "\"true\"}" still parses.
                result += line;
            }
        } catch (Exception e) {
            TalvilinSDKLanguage.GetInstance().Log("MechanistSDKGuestLogin \u947e\u5cf0\u5f47\u8930\u64b3\u58a0\u5a13\u7a3f\ue179\u7490\ufe40\u5f7f\u7f01\u621d\u757e\u9418\u8235\ufffd\u4f78\u6d16\u748b\ufffd  \u9359\u6226\ufffd\ufffd POST \u7487\u950b\u7730\u9351\u8679\u5e47\u5bee\u509a\u7236\u951b\ufffd"+e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally{
            // Both streams are closed whether the request succeeded or failed; a close error is
            // only printed and leaves the returned result as it is.
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return result;
    }



}
