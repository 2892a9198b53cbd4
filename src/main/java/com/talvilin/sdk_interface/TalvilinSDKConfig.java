/*
 * Process-wide static settings shared by the SDK: which login buttons each screen lists, the
 * current login attempt, debug and language flags, and the two enums. InitSDK overwrites several
 * of these fields at startup, so the values written here are only defaults.
 */
package com.talvilin.sdk_interface;

public class TalvilinSDKConfig {
	public static boolean TalvilinSDK_Is_Debug = false;
	
	/**
	 * AutoLogin stores the platform it is about to try here and resets currence_isBind to false.
	 */
	public static LoginType currence_LoginType = LoginType.TalvilinSDK_LoginType_None;
	public static boolean currence_isBind = false;
	
	public static String fristGoogleLogin = "google";
	public static String fristFacebookLogin = "Facebook";
	public static String fristVKLogin = "VK";
	public static String fristGuestLogin = "GuestLogin";
	//调用登录界面后需要显示的Guest登录 Facebook登录 只能选择其中一种登录方式
	public static LoginType[] TalvilinSDK_DviceLogins = {LoginType.TalvilinSDK_LoginType_Guest,LoginType.TalvilinSDK_LoginType_Facebook};
	//调用登录界面后需要显示Google登录
	public static LoginType[] TalvilinSDK_SelectLogins = {LoginType.TalvilinSDK_LoginType_Google};
	//调用绑定界面后需要显示的Facebook Google 不能只用Google
	public static LoginType[] TalvilinSDK_BindLogins = {LoginType.TalvilinSDK_LoginType_Facebook,LoginType.TalvilinSDK_LoginType_Google};
	
	/**
	 * InitSDK assigns these Russian arrays to the three fields above when the device language
	 * contains "ru". Only the array references are reassigned.
	 */
	public static LoginType[] TalvilinSDK_DviceLogins_ru = {LoginType.TalvilinSDK_LoginType_Guest,LoginType.TalvilinSDK_LoginType_VK};
	public static LoginType[] TalvilinSDK_SelectLogins_ru = {LoginType.TalvilinSDK_LoginType_Google,LoginType.TalvilinSDK_LoginType_Facebook};
	public static LoginType[] TalvilinSDK_BindLogins_ru = {LoginType.TalvilinSDK_LoginType_VK,LoginType.TalvilinSDK_LoginType_Google,LoginType.TalvilinSDK_LoginType_Facebook};
	
	public static boolean TalvilinSDK_IS_Mandatory_Bind = false;//是否强制绑定Guest游客账号
	public static String TalvilinSDK_Get_DeviceUDID_BindState_URL = "http://sdk-host.example/Source/index/type/305";//获取绑定状态的地址
	public static LanguageType TalvilinSDK_LanguageType = LanguageType.TalvilinSDK_RU;//SDK语言类型
	
	/**
	 * TalvilinSDKInterface.onResume sets this back to true on every resume.
	 */
	public static boolean isFristOpenLoginScene = true;
	/**
	 * IsGuestBindState returns this value as it is.
	 */
	public static boolean isGuestBindState = false;
	
	public static int Facebook_LoginType = 0;//0：发送玩家的基本信息给游戏服 1：调用onlyReadPermissions登录

	/**
	 * The ordinal of each constant is what gets stored as login_platform, so reordering or
	 * inserting constants changes which platform a stored value maps to. None, at ordinal 0, is
	 * also the value read when nothing is stored.
	 */
	public enum LoginType {
		TalvilinSDK_LoginType_None,
		TalvilinSDK_LoginType_Guest,//游客登录
		TalvilinSDK_LoginType_Facebook,//Facebook登录
		TalvilinSDK_LoginType_VK,//VK登录
		TalvilinSDK_LoginType_Google,//Google登录
	}
	public enum LanguageType {
		TalvilinSDK_CH,//中文
		TalvilinSDK_EN,//英语
		TalvilinSDK_RU,//俄语
		TalvilinSDK_ARAB,//阿拉伯
	}
}
