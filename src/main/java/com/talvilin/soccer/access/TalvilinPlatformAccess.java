/*
 * Bridges the game client and the native services. Activity lifecycle events are forwarded to the
 * login SDK and the payment SDK, and string commands from the client are parsed and sent to login,
 * sharing, statistics, payment, web pages and ads. Commands and replies put a numeric type first
 * and separate fields with ";_;_;", and replies go back through
 * TalvilinCocosClientAccess.getSDKconfig_CallBack. Shared state lives in static TalvilinConfig
 * fields: isFirstClick allows one share until the next onResume, isCloseLoading is set by a pay
 * request and read on the next onPause, and openWebUrl is stored when a page opens and reported in
 * onActivityResult. processSDKInit sets up the share, statistics, payment, ad and login SDKs that
 * the other calls use.
 */
package com.talvilin.soccer.access;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.pay.GooglePlayInterface;
import com.google.pay.MechanistSDKPurchasedItems;
import com.talvilin.TalvilinPermissionsMgr.TalvilinPermissionsMgr;
import com.talvilin.Statistial.TalvilinStatistical;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.talvilin.soccer.UPSDK.UPSDKInterface;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.pushNotification.TalviLinLocalNotification;
import com.talvilin.soccer.shareSDK.TalvilinShareSDK;
import com.talvilin.soccer.utils.TalvilinOpenUDIDManager;
import com.talvilin.soccer.utils.TalvilinUtils;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinPlatformAccess {

    /**
     * One shared instance, created by getInstance on its first call and reused by every later
     * call.
     */
    private static TalvilinPlatformAccess instance = null;
    boolean isBind = false;

    public static TalvilinPlatformAccess getInstance() {
        if(instance == null)
            instance = new TalvilinPlatformAccess();
        return instance;
    }
    public void onResume(){
        TalvilinUtils.getInstance().Log("AppActivity  onResume");
        // Resets the share gate, so shareMsg can send one share after each resume.
        TalvilinConfig.isFirstClick = true;
        TalvilinSDKInterface.GetInstance().onResume();
    }
    public void onPause(){
        TalvilinUtils.getInstance().Log("onPause()");
        // Set by processPlatformPay. The client loading view is stopped on the first pause after a
        // pay request, and the flag is then cleared, so later pauses skip this step.
        if(TalvilinConfig.isCloseLoading){
            TalvilinCocosClientAccess.getInstance().ClientstopLoading();
            TalvilinConfig.isCloseLoading = false;
        }
        TalvilinSDKInterface.GetInstance().onPause();
    }
    public void onDestroy(){
        TalvilinUtils.getInstance().Log("AppActivity  onDestroy");
        SDKWrapper.getInstance().onDestroy();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        TalvilinUtils.getInstance().Log("AppActivity  onActivityResult");
        // Both SDKs receive every result, so each can handle the request codes it started.
        TalvilinSDKInterface.GetInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayInterface.getInstance().onActivityResult(requestCode, resultCode, data);
        // The page opened through the NativeUrl config type has returned. The client gets reply
        // type 6 with the URL that was stored when the page opened.
        if(requestCode == TalvilinUtils.openWebCode){
            TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack("6;_;_;0;_;_;"+ TalvilinConfig.openWebUrl);
        }
    }
    public void onNewIntent(Intent intent){
        TalvilinUtils.getInstance().Log("AppActivity  onNewIntent");
    }
    public void onRestart(){
        TalvilinUtils.getInstance().Log("AppActivity  onRestart");
        TalvilinSDKInterface.GetInstance().onRestart();
    }
    public void onStop(){
        TalvilinUtils.getInstance().Log("AppActivity  onStop");
        TalvilinSDKInterface.GetInstance().onStop();
    }
    public void onStart(){
        TalvilinUtils.getInstance().Log("AppActivity  onStart");
        TalvilinSDKInterface.GetInstance().onStart();

    }
    public void onTouchEvent(MotionEvent event){
        TalvilinUtils.getInstance().Log("AppActivity onTouchEvent");
    }
    public void hasWindowFocus(){
        TalvilinUtils.getInstance().Log("AppActivity hasWindowFocus");
    }
    public void getWindow(){

    }
    public void getCurrentFocus(){
        TalvilinUtils.getInstance().Log("AppActivity getCurrentFocus \u951b\ufffd");
    }
    public void onNavigateUp(){
        TalvilinUtils.getInstance().Log("AppActivity onNavigateUp");
    }
    static public ProgressDialog mAutoLoginWaitingDlg;
    /**
     * Runs after a login or bind succeeds. It sets the operation code and the ad-source pair for
     * the login type, then posts the credentials to the PHP server. The operation is "1" for a
     * login and "3" for a bind, but the guest case always sets "1", so a bind that returns as
     * guest is still sent as "1". Guest and VK post a "2;_;_;"-prefixed id. Facebook and Google
     * post the whole login_data after choosing their sign address.
     */
    public void OnLoginCallBack(TalvilinSDKConfig.LoginType loginType, JSONObject login_data, boolean isBindLogin){

        if(!isBindLogin){
            TalvilinConfig.PHP_Config_Operation = "1";
        } else {
            TalvilinConfig.PHP_Config_Operation = "3";
        }

        TalvilinUtils.getInstance().Log("TalvilinPlatformAccess OnLoginCallBack isBindLogin = "+isBindLogin);
        TalvilinUtils.getInstance().Log("TalvilinPlatformAccess OnLoginCallBack loginType = "+loginType);
        switch (loginType) {
            case TalvilinSDK_LoginType_Guest:
                TalvilinConfig.PHP_Config_Operation = "1";
                TalvilinConfig.PHP_Config_Adfrom1 = TalvilinConfig.PHP_Config_Adfrom1_Guest;
                TalvilinConfig.PHP_Config_Adfrom2 = TalvilinConfig.PHP_Config_Adfrom2_Guest;
                // A guest is identified by the device UDID from the login SDK.
                TalvilinPHPAccess.getInstance().PostTalvilinLoginDataToPHPServer("2;_;_;" + TalvilinSDKInterface.GetInstance().GetDeviceUDID());
                break;
            case TalvilinSDK_LoginType_Facebook:
                TalvilinConfig.PHP_Config_Adfrom1 = TalvilinConfig.PHP_Config_Adfrom1_FB;
                TalvilinConfig.PHP_Config_Adfrom2 = TalvilinConfig.PHP_Config_Adfrom2_FB;
                TalvilinConfig.PHP_Config_PlatfromLogin_Address = TalvilinConfig.PHP_Config_FB_Sign_Address;
                TalvilinPHPAccess.getInstance().PostPlatformLoginDataToPHPServer(login_data);
                break;
            case TalvilinSDK_LoginType_VK:
                TalvilinConfig.PHP_Config_Adfrom1 = TalvilinConfig.PHP_Config_Adfrom1_VK;
                TalvilinConfig.PHP_Config_Adfrom2 = TalvilinConfig.PHP_Config_Adfrom2_VK;
                TalvilinConfig.PHP_Config_PlatfromLogin_Address = TalvilinConfig.PHP_Config_VK_Sign_Address;
                // If login_data has no "UID" key, getString throws JSONException. The exception is
                // only printed, so nothing is posted and this method sends the client no reply.
                try {
                    TalvilinSDKLanguage.GetInstance().Log("" + login_data.getString("UID"));
                    TalvilinPHPAccess.getInstance().PostTalvilinLoginDataToPHPServer("2;_;_;" + login_data.getString("UID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TalvilinSDK_LoginType_Google:
                TalvilinConfig.PHP_Config_Adfrom1 = TalvilinConfig.PHP_Config_Adfrom1_Google;
                TalvilinConfig.PHP_Config_Adfrom2 = TalvilinConfig.PHP_Config_Adfrom2_Google;
                TalvilinConfig.PHP_Config_PlatfromLogin_Address = TalvilinConfig.PHP_Config_Google_Sign_Address;
                TalvilinPHPAccess.getInstance().PostPlatformLoginDataToPHPServer(login_data);
                break;
            // Any other login type posts nothing and leaves the operation code as the bind flag
            // set it.
            default:
                break;
        }
    }
    public void OnLoginFailCallBack(TalvilinSDKConfig.LoginType loginType, String msg, boolean isBindLogin){
        TalvilinUtils.getInstance().Log("TalvilinPlatformAccess OnLoginFailCallBack:"+loginType+"   isBindLogin:"+isBindLogin);
        // Failed logins and failed binds both reach the client unchanged, and isBindLogin tells
        // the client which kind failed.
        TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(loginType, msg, isBindLogin);
    }
    public void processSDKInit(Bundle bundle){
        TalvilinUtils.getInstance().checkIfDebug();
        TalvilinUtils.getInstance().Log("use processSDKInit");
        // When processSDKInit is called on the UI thread, this runnable runs at once. From any
        // other thread it is queued, and the permission and login SDK setup below may run first.
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TalvilinShareSDK.getInstance().Init_shareSDK(AppActivity.getInstance());
                TalvilinStatistical.getInstance().Init_Statistical(AppActivity.getInstance());
                TalvilinOpenUDIDManager.sync(AppActivity.getInstance());
                GooglePlayInterface.getInstance().GooglePay_Init(AppActivity.getInstance());
                UPSDKInterface.getInstance().init(AppActivity.getInstance());
                UPSDKInterface.getInstance().initRewardVideoAd(AppActivity.getInstance());
            }
        });
        TalvilinPermissionsMgr.GetInstance().InitPermissionsMgr(AppActivity.getInstance());
        // onCreate takes the client id from config before InitSDK runs. InitSDK is given English
        // and the OpenUDID read here, which depends on the sync call inside the runnable above.
        TalvilinSDKInterface.GetInstance().onCreate(bundle,AppActivity.getInstance(), TalvilinConfig.google_client_id);
        TalvilinSDKInterface.GetInstance().InitSDK(AppActivity.getInstance(), TalvilinSDKConfig.LanguageType.TalvilinSDK_EN, TalvilinOpenUDIDManager.getOpenUDID(),true, AppActivity.getInstance());
    }
    /**
     * Always returns 0.
     */
    public int processSDKVersionUpdate(){
        TalvilinUtils.getInstance().Log("processSDKVersionUpdate");
        return 0;
    }
    /**
     * loginType is only logged. Every request becomes an auto login.
     */
    public void processSDKLogin(int loginType){
        TalvilinUtils.getInstance().Log("use processSDKLogin loginType = " + loginType);
        TalvilinSDKInterface.GetInstance().AutoLogin();
    }
    /**
     * The first call after onResume clears isFirstClick and shares. Further calls before the next
     * onResume only log, so repeated taps send one share.
     */
    public void shareMsg(String ShareMSG){
        TalvilinUtils.getInstance().Log(""+ShareMSG);
        if(!TalvilinConfig.isFirstClick){
            TalvilinUtils.getInstance().Log("");
        }else{
            TalvilinConfig.isFirstClick = false;
            TalvilinShareSDK.getInstance().Share_ShareSDK(ShareMSG);
        }
    }
    /**
     * isSwitch is not read. A re-login is a logout.
     */
    public void processSDKReLogin(int isSwitch){
        TalvilinUtils.getInstance().Log("use processSDKReLogin");
        TalvilinSDKInterface.GetInstance().Logout();
    }
    public void processGameRetureLoginScreen(){
        TalvilinUtils.getInstance().Log("use processGameRetureLoginScreen");
    }
    public void processEnterCreationRole(){
        TalvilinUtils.getInstance().Log("use processEnterCreationRole");
    }
    /**
     * Queries purchased items each time the game is entered. accountMSG is not read.
     */
    public void processEnterGame(String accountMSG){
        TalvilinUtils.getInstance().Log("use processEnterGame");
        GooglePlayInterface.getInstance().GooglePay_QueryPurchased();
    }
    public void processUserLevelUp(int level){
        TalvilinUtils.getInstance().Log("use processUserLevelUp");
    }
    /**
     * Always returns 0, and getSDKUserCenterCententForIndex always returns a fixed string,
     * whatever the index.
     */
    public int getSDKUserCenterAmount(){
        TalvilinUtils.getInstance().Log("use getSDKUserCenterAmount");
        return 0;
    }
    public String getSDKUserCenterCententForIndex(int index){
        String centent ="getSDKUserCenterCententForIndex back";
        TalvilinUtils.getInstance().Log("use getSDKUserCenterCententForIndex");
        return centent;
    }
    public void processSDKUserCenterForIndex(int index){
        TalvilinUtils.getInstance().Log("useprocessSDKUserCenterForIndex");
    }
    public void setPlatformPayOrderID(String orderID){
        TalvilinUtils.getInstance().Log("use setPlatformPayOrderID");
    }
    /**
     * Always returns 0, whatever payMSG holds.
     */
    public int getIsOpenPlatformScreen(String payMSG){
        TalvilinUtils.getInstance().Log("use getIsOpenPlatformScreen");
        int isOpenPlatformPayScreen = 0;
        return isOpenPlatformPayScreen;
    }
    /**
     * payMSG must split on ";_;_;" into exactly 9 fields: uid, cid, server id, money, diamond
     * amount, product amount, product id, goods id, and a ninth field that is not read.
     * String.split drops trailing empty fields, so a message whose last field is empty gives 8
     * parts and is rejected.
     */
    public void processPlatformPay(String payType,String payMSG){
        TalvilinUtils.getInstance().Log("use processPlatformPay payMSG"+payMSG+" payType:"+payType);
        // Set before the field count is checked, so a rejected message still makes the next
        // onPause stop the loading view.
        TalvilinConfig.isCloseLoading = true;
        String[] payMSGs = payMSG.split(";_;_;");
        if(payMSGs.length != 9){
            TalvilinUtils.getInstance().Log("payMSG.length() != "+payMSG.length()+" Pay return !! ");
            return;
        }else{
            String uid = payMSGs[0];
            String cid = payMSGs[1];
            String server_id = payMSGs[2];
            String money = payMSGs[3];
            String diamond_amount = payMSGs[4];
            String product_amount = payMSGs[5];
            String product_id = payMSGs[6];
            String mj_goodsID = payMSGs[7];
            // The product id is kept in config for the purchase step. GetGameOrderID takes
            // server_id after diamond_amount, not in the order the fields were parsed.
            TalvilinConfig.Game_GoogleWallet_ProductID = payMSGs[6];
            TalvilinPHPAccess.getInstance().GetGameOrderID(uid, cid, money, diamond_amount, server_id, product_amount, mj_goodsID);
        }
    }
    public void processPlatformStatistics(String msg){
    }
    public void processExitSDK(){
        TalvilinUtils.getInstance().Log("use processExitSDK");
    }
    public void processExitGame(){
        TalvilinUtils.getInstance().Log("use processExitGame");
        TalvilinSDKInterface.GetInstance().Logout();
    }
    public void statisticalInterface(String statisticalMSG){
        TalvilinUtils.getInstance().Log("use statisticalInterface:"+statisticalMSG);
        TalvilinStatistical.getInstance().statistical(statisticalMSG);
    }


    // content is a config type followed by ";_;_;"-separated arguments
    public String getSDKConfig(String content){
        // Returned for each handled type. Malformed arguments return an empty string. Query types
        // answer through getSDKconfig_CallBack, not through this return value.
        String CallBack = "getSDKConfig back";
        TalvilinUtils.getInstance().Log("use getSDKConfig:"+content);
        String[] contentArray = content.split(";_;_;");
        // An empty content still splits into one element, so index 0 always exists. A non-numeric
        // type makes parseInt throw NumberFormatException out of this method.
        int configType = Integer.parseInt(contentArray[0]);
        switch (configType){
            case TalvilinConfig.GetSDKConfig_Copy:
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log(" getSDKConfig configType = 0 , contentArray.length < 2 ");
                    return "";
                }
                // Copies the second field.
                TalvilinUtils.getInstance().copy(contentArray[1]);
                break;
            case TalvilinConfig.GetSDKConfig_ScreenShot:
                break;
            case TalvilinConfig.GetSDKConfig_Bind:
                // Bind runs on the GL thread, unlike the ad and init work, which runs on the UI
                // thread.
                AppActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        TalvilinSDKInterface.GetInstance().Bind();
                    }
                });
                break;
            case TalvilinConfig.GetSDKConfig_PlatformID:
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log(" getSDKConfig configType = "+configType+" , contentArray.length < 2 ");
                    return "";
                }
                TalvilinConfig.PHP_platformID = contentArray[1];
                TalvilinUtils.getInstance().Log("TalviLinConfig.PHP_platform = "+contentArray[1]);
                break;
            case TalvilinConfig.GetSDKConfig_LoginUrl:
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log(" getSDKConfig configType = "+configType+" , contentArray.length < 2 ");
                    return "";
                }
                // The outer split has already removed ";_;_;", so a single ";" separates URLs
                // here. For example "a;b" stores {a, b} and makes a the current sign URL.
                String[] URLArray = contentArray[1].split(";");
                TalvilinConfig.PHP_LoginSign_URLs = URLArray;
                TalvilinConfig.PHP_LoginSign_URL = URLArray[0];
                TalvilinUtils.getInstance().Log("TalviLinConfig.PHP_LoginSign_URL = "+contentArray[1]);
                break;
            case TalvilinConfig.GetSDKConfig_PayUrl:
                //set pay URL
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log(" getSDKConfig configType = "+configType+" , contentArray.length < 2 ");
                    return "";
                }
                // Only this value is trimmed.
                TalvilinConfig.PHP_Pay_URL = contentArray[1].trim();
                TalvilinUtils.getInstance().Log("TalviLinConfig.PHP_Pay_URL = "+contentArray[1]);
                break;
            case TalvilinConfig.GetSDKConfig_NativeUrl:
                //open web page
                String url = "";
                // Without a URL argument, a fixed default page opens. In both cases the URL is
                // stored so onActivityResult can report it.
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log(" getSDKConfig configType = "+configType+" , contentArray.length < 2 ");
                    url = "http://public.example/Soccer/index";
                }else{
                    url = contentArray[1];
                }
                TalvilinUtils.getInstance().Log("TalviLinConfig.PHP_Pay_URL = "+url);
                TalvilinConfig.openWebUrl = url;
                TalvilinUtils.getInstance().OpenWeb(url);
                break;
            case TalvilinConfig.GetSDKConfig_SDKPlatform:
                //report platform name
                TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack(TalvilinConfig.SDK_Platform_Type);
                break;
            case TalvilinConfig.GetSDKConfig_GooglePlayMessage:
                //set appgoodlist for google payment
                if(contentArray.length != 2){
                    TalvilinUtils.getInstance().Log("TalvilinUnityAccess.UNITYCALLBACK_SET_APPGOODIDLIST   contentArray.length != 2");
                    return "";
                }
                String[] appGoods = contentArray[1].split(";");
                for(int i=0;i<appGoods.length;i++){
                    String[] ary = appGoods[i].split(":");
                    if(ary.length!=3) {
                        TalvilinUtils.getInstance().Log("TalvilinUnityAccess.UNITYCALLBACK_SET_APPGOODIDLIST   ary.length!=3 ");
                    } else {
                        MechanistSDKPurchasedItems.GetInstance().PutAppGoodID(ary[0]);
                        MechanistSDKPurchasedItems.GetInstance().PutAppGoodPrice(ary[0], Float.parseFloat(ary[1]));
                    }
                }
                break;
            case TalvilinConfig.GetSDKConfig_Lauguege:
                //get cur language
                TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack("9;_;_;"+ Locale.getDefault().getLanguage());
                break;
            case TalvilinConfig.GetSDKConfig_GET_APPGOODPRICE:
                //get appgGood show price
                if(contentArray.length != 2){
                    TalvilinUtils.getInstance().Log("");
                    return "";
                }
                // The reply "10;_;_;<id>;_;_;<price>" repeats the id so the client can match each
                // price to its item.
                String price_msg = MechanistSDKPurchasedItems.GetInstance().GetAppGoodShowPrice(contentArray[1]);
                TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack("10;_;_;" + contentArray[1] + ";_;_;" + price_msg);
                break;
            case TalvilinConfig.GetSDKConfig_GET_FIRSTURL:
                break;
            case TalvilinConfig.GetSDKConfig_PrintLog:
                if(contentArray.length < 2){
                    TalvilinUtils.getInstance().Log("");
                    return "";
                }
                // Writes the second field to the client log.
                TalvilinUtils.getInstance().Log_Client(contentArray[1]);
                break;
            case TalvilinConfig.GetSDKConfig_push:
                // Receives the whole content, including the type field, and not only the
                // arguments.
                TalviLinLocalNotification.getInstance().pushLocalNotification(content);
                break;
            case TalvilinConfig.GetSDKConfig_ADSOPEN:
                // Needs two more fields, the pass flag and the extra data, and stores both in
                // config. The reward video is shown only if the ad SDK reports one ready.
                // Otherwise nothing shows and no reply is sent.
                if(contentArray==null||contentArray.length<3){
                    TalvilinUtils.getInstance().Log("");
                    return "";
                }
                else{
                    TalvilinConfig.Ads_isCanPass = contentArray[1];
                    TalvilinConfig.Ads_additional = contentArray[2];
                    AppActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(UPSDKInterface.getInstance().isCanShowRewardVideoAd()){
                                UPSDKInterface.getInstance().showRewardVideoAd();
                            }
                        }
                    });
                }
            default:
                break;
        }
        return CallBack;

    }
    /**
     * Always returns 1.
     */
    public int getIfLogoutBySDK(){
        TalvilinUtils.getInstance().Log("use getIfLogoutBySDK");
        return 1;
    }
    /**
     * Takes a server order id for a product and starts the purchase on the UI thread. When
     * isOpenReYun is set, it first saves the order id and sends a start-pay statistic. That
     * statistic carries the order id, payment type, money type and the price registered for
     * productID by the GooglePlayMessage config type. The purchase then starts with the order id
     * attached.
     */
    public void OrderIDCallBack(final String orderID, final String productID) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(TalvilinConfig.isOpenReYun){
                    TalvilinConfig.ReYun_transactionId = orderID;
                    float mprices = MechanistSDKPurchasedItems.GetInstance().GetAppGoodPrice(productID);
                    TalvilinStatistical.getInstance().statistical(TalvilinStatistical.Statistic_StartPay+";_;_;"+orderID+";_;_;"+TalvilinConfig.ReYun_paymentType+";_;_;"+TalvilinConfig.ReYun_moneyType+";_;_;"+mprices);
                }
                TalvilinUtils.getInstance().Log(""+orderID+"");
                GooglePlayInterface.getInstance().GooglePay_Buy(productID, orderID);
            }
        });
    }
}
