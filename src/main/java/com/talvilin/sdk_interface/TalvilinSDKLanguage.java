/*
 * Supplies the user-facing text for the login, bind-prompt and bind screens and for toasts, and a
 * debug-gated logger. It is a lazily created singleton. Most text methods resolve a string
 * resource by name through getMJString. That lookup uses the activity held by
 * TalvilinSDKInterface, so that activity must be set before any text is requested. A few methods
 * add spaces before or after the looked-up text. The two platform-name methods fall back to fixed
 * English literals.
 */
package com.talvilin.sdk_interface;

import android.app.Activity;

import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.soccer.R;
import com.talvilin.soccer.configuration.TalvilinConfig;

public class TalvilinSDKLanguage {

	private static TalvilinSDKLanguage instance;
	public Activity mActivity;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TalvilinSDKLanguage GetInstance() {
		if (instance == null) {
			instance = new TalvilinSDKLanguage();
		}
		return instance;
	}
	
	//---------------------------登录界面------------------------------------------
	//游戏标题
	public String GetLoginScene_Title(){
		return getMJString("mj_Welcome");
	}
	//登录方式
	public String getLoginScene_LoginPlatformName(LoginType type){
		// Returned unchanged for any login type without a case below, so those types get this
		// literal rather than a resource string.
		String retStr = "Miss Language";
		switch (type) {
		case TalvilinSDK_LoginType_Guest:
			retStr = TextLoginAsGuest();
			break;
		case TalvilinSDK_LoginType_Facebook:
			retStr = TextLoginAsFacebook();
			break;
		case TalvilinSDK_LoginType_VK:
			retStr = TextLoginAsVK();
			break;
		case TalvilinSDK_LoginType_Google:
			retStr = TextLoginAsGoogle();
			break;
		default:
			break;
		}
		return retStr;
	}
	//登录Guest
	public String TextLoginAsGuest(){
		return getMJString("mj_Play_as_Guest");
	}
	//登录Facebook
	public String TextLoginAsFacebook(){
		// Five leading spaces are added to the Facebook, VK and Google labels; the Guest label
		// gets none.
		return "     " + getMJString("mj_Login_with_Facebook");
	}
	//登录VK
	public String TextLoginAsVK(){
		return "     " + getMJString("mj_Login_with_VK");
	}
	//登录Google
	public String TextLoginAsGoogle(){
		return "     " + getMJString("mj_Sign_in_with_Google");
	}
	//登录成功提示
	public String GetLoginScene_LoginToast(LoginType _loginType){
		return getMJString("mj_Welcome");
	}
	//用户协议
	public String GetLoginScene_UserAgreement(){
		return getMJString("mj_Agreement")+" ";
	}
	//用户协议提示
	public String GetLoginScene_UserAgreementTip(){
		return getMJString("mj_agreedAgreement");
	}
	//用户协议链接
	public String GetLoginScene_UserAgreementURL(){
		return getMJString("mj_AgreementURL");
	}
	
	//---------------------------绑定登录限制界面------------------------------------------
	//绑定提示
	public String GetBindTipScene_BindTips(){
		return getMJString("mj_Bind_tips");
	}
	//ClosePanel
	public String BindTips_NextTime(){
		return getMJString("mj_Next_Time");
	}
	//BindNow
	public String BindTips_BindNow(){
		return getMJString("mj_Bind_Now");
	}
	//---------------------------绑定登录界面------------------------------------------
	//登录方式
	public String GetBindScene_LoginPlatformName(LoginType type){
		// Guest and any other unmatched type keep this fixed label instead of a resource lookup.
		String retStr = "Bind Account";
		switch (type) {
		case TalvilinSDK_LoginType_Facebook:
			retStr = Text_FacebookBind();
			break;
		case TalvilinSDK_LoginType_VK:
			retStr = Text_VKBind();
			break;
		case TalvilinSDK_LoginType_Google:
			retStr = Text_GoogleBind();
			break;
		default:
			break;
		}
		return retStr;
	}
	//Google
	public String Text_GoogleBind(){
		return getMJString("mj_Google_Bind");
	}
	//VK
	public String Text_VKBind(){
		return getMJString("mj_VK_Bind");
	}
	//Facebook
	public String Text_FacebookBind(){
		return getMJString("mj_Facebook_Bind");
	}
	//ButtonText Color
	public int GetBind_ButtonTextColor(LoginType type){
		 // Returns a color resource id, not a color value; the caller must resolve it. Google maps
		 // to gray, and every other type, including unmatched ones, maps to white.
		 int colorID = R.color.mj_white;
			switch (type) {
			case TalvilinSDK_LoginType_Facebook:
				colorID = R.color.mj_white;
				break;
			case TalvilinSDK_LoginType_VK:
				colorID = R.color.mj_white;
				break;
			case TalvilinSDK_LoginType_Google:
				colorID = R.color.mj_gray;
				break;
			default:
				break;
			}
			return colorID;
	}
	//Title
	public String Bind_Title(){
		return getMJString("mj_Bind_Account")+"    ";
	}
	//Bottom
	public String Bind_Bottom(){
		return getMJString("mj_bind_Userful");
	}
	
	//---------------------------LOG------------------------------------------
	public void Log(String Log){
		// Prints to standard output only when either the SDK debug flag or the game config debug
		// flag is true; otherwise the message is dropped.
		if (TalvilinSDKConfig.TalvilinSDK_Is_Debug || TalvilinConfig.isSdkDebug)
		{
			System.out.println("TalvilinSDK---------------------"+Log);
		}
	}
	//Login Fail Toast
	public String LoginFailed(){
		return getMJString("mj_Login_failed");
	}
	//Bind  Success Toast
	public String BindSuccess(){
		return getMJString("mj_Binding_is_successful");
	}
	//Bind Fail Toast
	public String BindFailed(){
		return getMJString("mj_Bind_fail");
	}
	//Bind SUCCESS
	public String bindSuccess_text(){
		return getMJString("mj_Binding_successful");
	}
	//already bound
	public String NoNeedToBind_text(){
		return getMJString("mj_NoNeedToBind");
	}
	//Get_copied_to_clipboard
	public String Get_copied_to_clipboard(){
		return getMJString("mj_Get_copied_to_clipboard");
	}
	//get String
	public String getMJString(String mstr)
	{
		// getIdentifier returns 0 when no string resource has this name, and getString(0) then
		// throws Resources.NotFoundException. A misspelled key therefore fails at runtime rather
		// than at compile time.
		int StringID = TalvilinSDKInterface.GetInstance().activity.getResources()
				.getIdentifier(mstr, "string", TalvilinSDKInterface.GetInstance().activity.getPackageName());
		return TalvilinSDKInterface.GetInstance().activity.getString(StringID);
	}
}
