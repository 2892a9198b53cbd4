package com.talvilin.sdk_interface;

import android.app.Activity;

import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.soccer.R;
import com.talvilin.soccer.configuration.TalvilinConfig;

public class TalvilinSDKLanguage {

	private static TalvilinSDKLanguage instance;
	public Activity mActivity;
	
	public static TalvilinSDKLanguage GetInstance() {
		if (instance == null) {
			instance = new TalvilinSDKLanguage();
		}
		return instance;
	}
	
	//---------------------------登录界面------------------------------------------
	//游戏标题
	public String GetLoginScene_Title(){
		String TitleStr = getMJString("mj_Welcome");
		return TitleStr;
	}
	//登录方式
	public String getLoginScene_LoginPlatformName(LoginType type){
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
		String Languagestr = getMJString("mj_Play_as_Guest");
		return Languagestr;
	}
	//登录Facebook
	public String TextLoginAsFacebook(){
		String Languagestr = "     " + getMJString("mj_Login_with_Facebook");
		return Languagestr;
	}
	//登录VK
	public String TextLoginAsVK(){
		String Languagestr = "     " + getMJString("mj_Login_with_VK");
		return Languagestr;
	}
	//登录Google
	public String TextLoginAsGoogle(){
		String Languagestr = "     " + getMJString("mj_Sign_in_with_Google");
		return Languagestr;
	}
	//登录成功提示
	public String GetLoginScene_LoginToast(LoginType _loginType){
		String Languagestr = getMJString("mj_Welcome");
		return Languagestr;
	}
	//用户协议
	public String GetLoginScene_UserAgreement(){
		String Languagestr = getMJString("mj_Agreement")+" ";
		return Languagestr;
	}
	//用户协议提示
	public String GetLoginScene_UserAgreementTip(){
		String Languagestr = getMJString("mj_agreedAgreement");
		return Languagestr;
	}
	//用户协议链接
	public String GetLoginScene_UserAgreementURL(){
		String Languagestr = getMJString("mj_AgreementURL");
		return Languagestr;
	}
	
	//---------------------------绑定登录限制界面------------------------------------------
	//绑定提示
	public String GetBindTipScene_BindTips(){
		String TitleStr = getMJString("mj_Bind_tips");
		return TitleStr;
	}
	//ClosePanel
	public String BindTips_NextTime(){
		String Languagestr = getMJString("mj_Next_Time");
		return Languagestr;
	}
	//BindNow
	public String BindTips_BindNow(){
		String Languagestr = getMJString("mj_Bind_Now");
		return Languagestr;
	}
	//---------------------------绑定登录界面------------------------------------------
	//登录方式
	public String GetBindScene_LoginPlatformName(LoginType type){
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
		String Languagestr = getMJString("mj_Google_Bind");
		return Languagestr;
	}
	//VK
	public String Text_VKBind(){
		String Languagestr = getMJString("mj_VK_Bind");
		return Languagestr;
	}
	//Facebook
	public String Text_FacebookBind(){
		String Languagestr = getMJString("mj_Facebook_Bind");
		return Languagestr;
	}
	//ButtonText Color
	public int GetBind_ButtonTextColor(LoginType type){
		 int retStr = R.color.mj_white;
			switch (type) {
			case TalvilinSDK_LoginType_Facebook:
				retStr = R.color.mj_white;
				break;
			case TalvilinSDK_LoginType_VK:
				retStr = R.color.mj_white;
				break;
			case TalvilinSDK_LoginType_Google:
				retStr = R.color.mj_gray;
				break;
			default:
				break;
			}
			return retStr;
	}
	//Title
	public String Bind_Title(){
		String Languagestr = getMJString("mj_Bind_Account")+"    ";
		return Languagestr;
	}
	//Bottom
	public String Bind_Bottom(){
		String Languagestr = getMJString("mj_bind_Userful");
		return Languagestr;
	}
	
	//---------------------------LOG------------------------------------------
	public void Log(String Log){
		if (TalvilinSDKConfig.TalvilinSDK_Is_Debug || TalvilinConfig.isSdkDebug)
		{
			System.out.println("TalvilinSDK---------------------"+Log);
		}
	}
	//Login Fail Toast
	public String LoginFailed(){
		String Languagestr = getMJString("mj_Login_failed");
		return Languagestr;
	}
	//Bind  Success Toast
	public String BindSuccess(){
		String Languagestr = getMJString("mj_Binding_is_successful");
		return Languagestr;
	}
	//Bind Fail Toast
	public String BindFailed(){
		String Languagestr = getMJString("mj_Bind_fail");
		return Languagestr;
	}
	//Bind SUCCESS
	public String bindSuccess_text(){
		String Languagestr = getMJString("mj_Binding_successful");
		return Languagestr;
	}
	//already bound
	public String NoNeedToBind_text(){
		String Languagestr = getMJString("mj_NoNeedToBind");
		return Languagestr;
	}
	//Get_copied_to_clipboard
	public String Get_copied_to_clipboard(){
		String Languagestr = getMJString("mj_Get_copied_to_clipboard");
		return Languagestr;
	}
	//get String
	public String getMJString(String mstr)
	{
		int StringID = TalvilinSDKInterface.GetInstance().activity.getResources()
				.getIdentifier(mstr, "string", TalvilinSDKInterface.GetInstance().activity.getPackageName());
		String retStr = TalvilinSDKInterface.GetInstance().activity.getString(StringID);
		return retStr;
	}
}
