/*
 * Holds the app's global settings as static fields: SDK switches, integer selector codes for SDK
 * config queries, login and payment server paths, channel tags, login type values, analytics
 * switches and ad placement IDs. Most fields are non-final, so other code can overwrite them at
 * runtime, and every reader sees the latest value. The URL methods join a base field
 * (PHP_LoginSign_URL or PHP_Pay_URL) with a fixed path at call time, so the base must be assigned
 * before they are called.
 */
package com.talvilin.soccer.configuration;

public class TalvilinConfig {
	public static final String ShareAppID = "";
	public static final String SDK_Platform_Type = "7;_;_;android-eu";
	public static final String SDK_APP_ID = "";
	public static boolean isSdkDebug = false;// 打包试玩时为false 线上版为true
	public static boolean isCloseLoading = false;// 关闭loding 方便联机调试
	public static boolean isFirstClick = true;

	public static int loginTime = 1;
	public static boolean isLoginTimeOut = false;
	public static final String PlatformName_wechat = "Wechat";

	/**
	 * Selector codes run from 0 to 14 with no gaps or repeats, so each value picks exactly one
	 * kind of SDK config query.
	 */
	public static final int GetSDKConfig_Copy = 0;// 复制
	public static final int GetSDKConfig_ScreenShot = 1;// 截屏
	public static final int GetSDKConfig_Bind = 2;// 绑定
	public static final int GetSDKConfig_PlatformID = 3;// 玩家账号唯一存储
	public static final int GetSDKConfig_LoginUrl = 4;// 登录URL
	public static final int GetSDKConfig_PayUrl = 5;// 发起支付URL
	public static final int GetSDKConfig_NativeUrl = 6;// 获取native调用的下载信息
	public static final int GetSDKConfig_SDKPlatform = 7;// 获取SDK平台号
	public static final int GetSDKConfig_GooglePlayMessage = 8;// Google获取订单信息
	public static final int GetSDKConfig_Lauguege = 9;// 语言
	public static final int GetSDKConfig_GET_APPGOODPRICE = 10;// 获取 SKU列表
	public static final int GetSDKConfig_GET_FIRSTURL = 11;
	public static final int GetSDKConfig_PrintLog = 12;
	public static final int GetSDKConfig_push = 13;
	public static final int GetSDKConfig_ADSOPEN = 14;

	public static String PHP_Login_RSA_Public_Key = "";
	public static String PHP_LoginSign_URL = "";
	public static String PHP_Pay_URL = "";
	/**
	 * The URL list starts as null, so any reader must check it before indexing;
	 * PHP_LoginSign_which is an index into it that starts at 0.
	 */
	public static String[] PHP_LoginSign_URLs = null;
	public static int PHP_LoginSign_which = 0;

	/**
	 * The same path string is also used for the VK and guest sign addresses below.
	 */
	public static String PHP_Login_Address = "/Login/UidReg";
	public static String PHP_Login_SignKey = "";

	public static String PHP_adfrom_default = "guest";
	public static String PHP_adfrom2_default = "";

	public static String PHP_Config_Operation = "1";
	public static String PHP_carrier = "";
	public static String PHP_platformID = "666";
	public static String PHP_gameid = "4";
	public static String PHP_sign_type = "";

	public static String PHP_Config_Adfrom1 = "guest";
	public static String PHP_Config_Adfrom2 = "";

	public static String PHP_Config_Adfrom1_Guest = "guest";// 渠道号
	public static String PHP_Config_Adfrom1_FB = "tgr_facebook";
	public static String PHP_Config_Adfrom1_Google = "tgr_google";
	public static String PHP_Config_Adfrom1_VK = "";

	public static String PHP_Config_Adfrom2_Guest = "";// 备用参数
	public static String PHP_Config_Adfrom2_FB = "";
	public static String PHP_Config_Adfrom2_Google = "";
	public static String PHP_Config_Adfrom2_VK = "";

	/**
	 * These paths are appended to a base URL. Only the platform, account-login, guest, order and
	 * wallet paths are joined by the methods below.
	 */
	public static String PHP_Config_PlatfromLogin_Address = "/Source/index";
	public static String PHP_Config_FB_Sign_Address = "/Login/Facebook";
	public static String PHP_Config_Google_Sign_Address = "/Login/Google3";
	public static String PHP_Config_VK_Sign_Address = "/Login/UidReg";
	public static String PHP_Config_MJGuestLogin_Address = "/Login/UidReg";
	public static String PHP_Config_TalvilinLogin_Address = "/Login/UserReg";
	public static String pHP_Config_GoogleWallet_AddersString = "/Android/google";
	public static String PHP_Config_OrderID_Address = "/Order/register";
	public static String PHP_Order_key = "";

	// PHP登录sign连接地址
	public static String GetPHPInfo_PlatformSignURL() {
		return PHP_LoginSign_URL + PHP_Config_PlatfromLogin_Address;
	}

	// 账号登录sign连接地址
	public static String GetPHPInfo_TalvilinSignURL() {
		return PHP_LoginSign_URL + PHP_Config_TalvilinLogin_Address;
	}

	// 游客登录sign连接地址
	public static String GetPHPInfo_MJGuestSignURL() {
		return PHP_LoginSign_URL + PHP_Config_MJGuestLogin_Address;
	}

	/**
	 * Order and wallet callback URLs use the payment base PHP_Pay_URL, not the login base, so the
	 * two servers can differ.
	 */
	public static String GetPHPInfo_OrderURL() {
		String uls = PHP_Pay_URL;
		return uls + PHP_Config_OrderID_Address;
	}

	public static String GetPHPInfo_GoogleWalletCallBackURL() {
		String uls = PHP_Pay_URL;
		return uls + pHP_Config_GoogleWallet_AddersString;
	}

	/**
	 * These getters return the live field values with no defaults or checks, so they reflect any
	 * runtime reassignment.
	 */
	public static String GetGameInfo_OperationType() {
		return PHP_Config_Operation;
	}

	// 获取运营商
	public static String GetGameInfo_CarrierName() {
		return PHP_carrier;
	}

	public static String GetGameInfo_PlatformID() {
		return PHP_platformID;
	}

	public static String GetGameInfo_AdFrom1() {
		return PHP_Config_Adfrom1;
	}

	public static String GetGameInfo_AdFrom2() {
		return PHP_Config_Adfrom2;
	}

	public static String GetGameInfo_GameID() {
		return PHP_gameid;
	}

	public static String Game_GoogleWallet_ProductID = "";
	/**
	 * Stored as a byte with value 3. The purchase type string below is "inapp".
	 */
	public static byte SDK_Google_Wallet_API_Version = 3;
	public static String sDK_Google_Wallet_Type = "inapp";
	// 登陆
	public static final int GAMECENTERLOGIN = 2;
	public static final int WEIXINLOGIN = 1;
	public static final int YYB_QQ_LOGIN = 4;// 应用宝QQ登陆
	public static final int YYB_WINXIN_LOGIN = 8;// 应用宝微信
	public static final int AOS_LOGIN = 64;// igg登录
	public static final int GUESTLOGIN = 32;// 游客登录
	
	public static final int HUPU_LOGIN = 16;// 虎扑登陆
	
	/**
	 * These repeat the values of WEIXINLOGIN (1) and GUESTLOGIN (32), so either name matches the
	 * same login kind.
	 */
	public static final int LoginType_wechat = 1;// 微信登录
	public static final int LoginType_Guest = 32;// 游客登录
	public static String google_client_id = "";

	// 新 appsflyer
	public static boolean isOpenAppsFlyer = true;
	public static String AppsFlyerdev_key = "";

	// 新 reyun
	public static boolean isOpenReYun = false;
	public static String ReYun_appKey = "";
	public static String ReYun_channelId = "";
	public static String ReYun_transactionId = "";
	public static String ReYun_paymentType = "googlePlay";
	public static String ReYun_moneyType = "";

	/**
	 * Step and level names map to generic event labels "event_1" through "event_7", one label per
	 * field.
	 */
	public static String ReYun_01step = "event_1";
	public static String ReYun_02step = "event_2";
	public static String ReYun_03step = "event_3";
	public static String ReYun_name = "event_4";
	public static String ReYun_lv2 = "event_5";
	public static String ReYun_lv3 = "event_6";
	public static String ReYun_lv5 = "event_7";

	// Google Ad Words
	public static boolean isOpenGoogleAdWords = true;
	public static String GoogleAdWordsConversionId = "";
	public static String GoogleAdWordsAlphanumericLabel = "";
	public static String GoogleAdWordsLabel_L3 = "";

	public static String openWebUrl = "";
	
	// ads to open
	public static String Ads_isCanPass = "";// 是否关卡  Ads_unity 或 Ads_vungle 或 Ads_FB
	public static String Ads_additional = "menu";// 附加广告 地图界面
	public static String Ads_unity = "unity";// 是unity广告 可过图标志
	public static String Ads_vungle = "vungle";// 是vungle 广告 可过图标志
	
	//广告平台ID
	public static String Ads_FB = "";// facebook广告
	public static String Ads_UPSDK = "";// UPSDK广告
	//Unity
	public static String UnityAds_gameId = "";
	public static boolean UnityAds_TestMode = false;
	/**
	 * Separate placement names tell apart videos that let the player pass a level from those that
	 * do not.
	 */
	public static String UnityAds_placementId_CanPass = "video";
	public static String UnityAds_placementId_NoPass = "rewardedVideo";
	//facebook
	public static String FacebookAds_placementId_CanPass = "";  
	public static String FacebookAds_placementId_NoPass = "";  
	//Vungle
	public static String Vungle_appId = "";  
}
