/*
 * Singleton front end that the host app calls: it passes Activity lifecycle and result events to
 * the provider login classes, sets them up, and routes login, logout and bind requests. InitSDK
 * has to run first; each method guarded by isInit otherwise only shows a toast. The last-used
 * platform is kept as a LoginType ordinal in the "last_login_platform" preferences.
 * GetLoginPlatformType, IsGuestLogin and AutoLogin read it, and Logout resets it.
 * OnSDKLoginCallBack and OnSDKLoginFailCallBack pass results to the host callback that InitSDK
 * stored. UI work is posted to the activity's UI thread.
 */
package com.talvilin.sdk_interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvilin.sdk_activity.TalvilinSDKBindActivity;
import com.talvilin.sdk_activity.TalvilinSDKBindTipsActivity;
import com.talvilin.sdk_activity.TalvilinSDKLoginActivity;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.sdk_thirdplatform.TalvilinSDKFacebookLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKGoogleLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKGuestLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKVKLogin;
import com.talvilin.soccer.R;
import com.talvilin.soccer.utils.TalvilinOpenUDIDManager;

import java.util.Locale;

import org.json.JSONObject;

public class TalvilinSDKInterface {
	private static TalvilinSDKInterface instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static TalvilinSDKInterface GetInstance() {
		if (instance == null)
			instance = new TalvilinSDKInterface();
		return instance;
	}

	/**
	 * InitSDK sets this activity. Every UI call below posts to it, and ShowToast and
	 * ShowSDKLoading only log while it is null.
	 */
	public Activity activity;

	public void onCreate(Bundle savedInstanceState, Activity _activity,String client_id) {
		TalvilinSDKGoogleLogin.GetInstance().onCreate(_activity,client_id);
	}
	/**
	 * Start and stop are passed only to the Google provider; onRestart and onPause do nothing.
	 */
	public void onStart() {
		TalvilinSDKGoogleLogin.GetInstance().onStart();
	}

	public void onRestart() {

	}

	public void onResume() {
		
		TalvilinSDKConfig.isFristOpenLoginScene = true;
	}

	public void onPause() {

	}

	public void onStop() {
		TalvilinSDKGoogleLogin.GetInstance().onStop();

	}

	/**
	 * No requestCode check happens here, so each provider gets every result and has to ignore the
	 * ones it did not start.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TalvilinSDKFacebookLogin.GetInstance().onActivityResult(requestCode, resultCode, data);
		TalvilinSDKGoogleLogin.GetInstance().onActivityResult(requestCode, resultCode, data);
		TalvilinSDKVKLogin.GetInstance().onActivityResult(requestCode, resultCode, data);
	}

	// 初始化
	private static boolean isInit = false;
	private static String UDID = "";
	/**
	 * OnSDKLoginCallBack and OnSDKLoginFailCallBack call this directly, so they depend on InitSDK
	 * having set it.
	 */
	private static TalvilinSDKCallBack iCallBack = null;

	/**
	 * Stores the language, UDID, callback, debug flag and activity, then picks the Russian login
	 * lists if needed and sets up the Facebook, VK and guest providers on the UI thread. isInit
	 * becomes true only after that runnable runs. If InitSDK is called off the UI thread, calls
	 * made before the post executes still get the not-initialized toast. On the UI thread,
	 * runOnUiThread runs it at once.
	 */
	public void InitSDK(Activity _activity, TalvilinSDKConfig.LanguageType languageType , String _udid,boolean is_debug, TalvilinSDKCallBack _iCallBack) {
		TalvilinSDKConfig.TalvilinSDK_LanguageType = languageType;
		UDID = _udid;
		iCallBack = _iCallBack;
		TalvilinSDKConfig.TalvilinSDK_Is_Debug = is_debug;
		
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface InitSDK");
		activity = _activity;
		
		// This checks the device locale, not the languageType argument. For example, language "ru"
		// makes the device list {Guest, VK}, the select list {Google, Facebook} and the bind list
		// {VK, Google, Facebook}. Any other language keeps the defaults.
		if(Locale.getDefault().getLanguage().contains("ru")){
			TalvilinSDKConfig.TalvilinSDK_DviceLogins = TalvilinSDKConfig.TalvilinSDK_DviceLogins_ru;
			TalvilinSDKConfig.TalvilinSDK_SelectLogins = TalvilinSDKConfig.TalvilinSDK_SelectLogins_ru;
			TalvilinSDKConfig.TalvilinSDK_BindLogins = TalvilinSDKConfig.TalvilinSDK_BindLogins_ru;
		}
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				TalvilinSDKFacebookLogin.GetInstance().FacebookInit(activity);
				TalvilinSDKVKLogin.GetInstance().VKInit(activity);
				TalvilinSDKGuestLogin.GetInstance().GuestInit(activity);
				isInit = true;
			}
		});
	}

	// 自动登录
	public void AutoLogin() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{
			// Replays the stored platform. A stored 0, an index past the enum, or the value Logout
			// writes all give None, which falls to the default branch and opens the manual login
			// screen.
			LoginType loginType = GetLoginPlatformType();
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface AutoLogin loginType:"+loginType);
			// Saved in the shared config before dispatch, which marks this attempt as a non-bind
			// login.
			TalvilinSDKConfig.currence_LoginType = loginType;
			TalvilinSDKConfig.currence_isBind = false;
			switch (loginType) {
			// 游客登录 
			case TalvilinSDK_LoginType_Guest:
				TalvilinSDKGuestLogin.GetInstance().GuestLogin();
				break;
			// Facebook登录
			case TalvilinSDK_LoginType_Facebook:
				TalvilinSDKFacebookLogin.GetInstance().FacebookAutoLogin();
				break;
				
			// VK登录
			case TalvilinSDK_LoginType_VK:
				TalvilinSDKVKLogin.GetInstance().VKAutioLogin();
				break;
			// Google登录
			case TalvilinSDK_LoginType_Google:
				TalvilinSDKGoogleLogin.GetInstance().GoogleAutoLogin();
				break;
			default:
				Login();
				break;
			}
		}
	}

	// 手动登录
	public void Login() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface Login");
	
			// Starting the activity is posted to the UI thread, so Login can return before the
			// login screen opens.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Intent loginIntent = new Intent(
							activity,
							TalvilinSDKLoginActivity.class);
					activity.startActivity(loginIntent);
				};
			});
		}
	}
	
	//完全登出
	public void Logout() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{	
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface Logout");
			// Signs out of the three third-party providers. There is no guest logout call here.
			TalvilinSDKFacebookLogin.GetInstance().FacebookLogout();
			TalvilinSDKGoogleLogin.GetInstance().GoogleLogout();
			TalvilinSDKVKLogin.GetInstance().VKLogout();
			
			SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences_lastLogin.edit();
			// Writing None's ordinal makes the next AutoLogin open the manual login screen instead
			// of replaying a platform.
			editor.putInt("login_platform", TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_None.ordinal());
			// commit() writes synchronously, so the reset is stored before Logout returns.
			editor.commit();
			
		}	
		
	}

	// 当前登录方式是否为游客
	public boolean IsGuestLogin() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
			return false;
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface IsGuestLogin");
			boolean value = false;
			SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Activity.MODE_PRIVATE);
			// A missing key reads as 0, which is None. For example, a stored 1 maps to Guest and
			// returns true. An index at or past the enum size counts as not guest.
			int index = sharedPreferences_lastLogin.getInt("login_platform", 0);
			// 游客登录
			if(LoginType.values().length>index&&TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Guest == LoginType.values()[index])
				value = true;
			return value;
		}
	}

	// 当前游客方式是否绑定过账号
	public boolean IsGuestBindState() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
			return false;
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface IsGuestBindState");
			// Reports only the in-memory config flag; nothing is read from preferences.
			return TalvilinSDKConfig.isGuestBindState;
		}
		
	}

	// 获取上次保存的登录类型
	public LoginType GetLoginPlatformType() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
			return LoginType.TalvilinSDK_LoginType_None;
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface GetLoginPlatformType");
			SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Activity.MODE_PRIVATE);
			int index = sharedPreferences_lastLogin.getInt("login_platform", 0);
	        // Guards against an index past the end of the enum; for example, 7 with five constants
	        // gives None.
	        return LoginType.values().length>index?LoginType.values()[index]:LoginType.TalvilinSDK_LoginType_None;

		}
	}

	// 绑定Tip
	public void BindTips() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface BindTips");
			
			// BindTips and Bind both open their screen only when the stored platform is Guest. Any
			// other stored platform, None included, gets the no-need-to-bind toast instead.
			if(!IsGuestLogin())
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, TalvilinSDKLanguage.GetInstance().NoNeedToBind_text(), Toast.LENGTH_LONG).show();
					};
				});
			
			}
			else
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Intent loginIntent = new Intent(
								activity,
								TalvilinSDKBindTipsActivity.class);
						activity.startActivity(loginIntent);
					};
				});
			
			}	
		}
	}

	// 绑定
	public void Bind() {
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface Bind");
			// 假如不是游客用户
			if (!IsGuestLogin()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, TalvilinSDKLanguage.GetInstance().NoNeedToBind_text(), Toast.LENGTH_LONG).show();
					};
				});
			}
			else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Intent loginIntent = new Intent(
								activity,
								TalvilinSDKBindActivity.class);
						activity.startActivity(loginIntent);
					};
				});
			}
		}
	}

	
	/**
	 * Shows a welcome toast for the platform only when isBindAccount is false; with true, nothing
	 * happens.
	 */
	public void ShowLoginToast(LoginType loginType,boolean isBindAccount) {
		
		if(!isInit)
		{
			ShowToast("The SDK has not been initialized");
		}
		else
		{
			if(!isBindAccount)
			{
				
					TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface ShowLoginToast loginType:"+loginType);
					
					
					final LoginType _loginType = loginType;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							
							
							int layoutID = 1;
							switch(_loginType)
							{
							case TalvilinSDK_LoginType_Guest:
								layoutID = R.layout.mj_login_toast_guest;
								break;
							case TalvilinSDK_LoginType_Facebook:
								layoutID = R.layout.mj_login_toast_facebook;
								break;
							case TalvilinSDK_LoginType_VK:
								layoutID = R.layout.mj_login_toast_vk;
								break;
							case TalvilinSDK_LoginType_Google:
								layoutID = R.layout.mj_login_toast_google;
								break;
							default:
								break;
							}
							
							
							Toast mToast = new Toast(activity);
							
							LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							// The same id, textViewguest_welcome, is looked up whichever layout
							// was inflated, so each login toast layout has to define it.
							View mView = mLayoutInflater.inflate(layoutID,null);
							TextView mTextView = (TextView) mView.findViewById(R.id.textViewguest_welcome);
							
							if(mTextView == null)
							{
								TalvilinSDKLanguage.GetInstance().Log("1");
							}
							TalvilinSDKLanguage.GetInstance().Log("2 :"+TalvilinSDKLanguage.GetInstance().GetLoginScene_LoginToast(_loginType));
							mTextView.setText(TalvilinSDKLanguage.GetInstance().GetLoginScene_LoginToast(_loginType));
							TalvilinSDKLanguage.GetInstance().Log("3");

							mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, -10000);
							mToast.setDuration(Toast.LENGTH_LONG);
							mToast.setView(mView);
							mToast.show();
						};
					});
				
			}
		}
	}
	


	// 显示提示
	public void ShowToast(final String showMSG) {
		// Before InitSDK there is no activity to use as a Context for a toast, so the message is
		// only logged.
		if(activity == null)
		{
			TalvilinSDKLanguage.GetInstance().Log("SDK\u5a0c\u2103\u6e41\u9352\u6fc6\ue750\u9356\ufffd");
		}
		else
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, showMSG, Toast.LENGTH_LONG).show();		

				};
			});
		}
	}


	public void ShowSDKLoading(int showTime) {
		
		TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK Loading ");
		// With an activity, the caller's showTime is posted to the UI thread unchanged; without
		// one, the method only logs.
		if(activity != null)
		{
			TalvilinSDKLanguage.GetInstance().Log("\u9358\u7ed8\u6a09\u7ec0\u7be0DK Loading \u6d5c\ufffd ");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					TalvilinSDKLoading.GetInstance().ShowSDKLoading(activity, showTime);
				};
			});
		}
		else
		{
			TalvilinSDKLanguage.GetInstance().Log("\u5a0c\u2103\u6e41\u9358\u7ed8\u6a09\u7ec0\u7be0DK Loading  ");
		}
	}

	public void CloseSDKLoading() {
		// Passes straight through, with no UI-thread post and no activity check, unlike
		// ShowSDKLoading.
		TalvilinSDKLoading.GetInstance().CloseSDKLoading();

	}
	// 获取当前设备的唯一编号
	public String GetDeviceUDID() {
		
		// Always reads a fresh value from TalvilinOpenUDIDManager, replacing the UDID passed to
		// InitSDK.
		UDID = TalvilinOpenUDIDManager.getOpenUDID();
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface GetDeviceUDID = "+UDID);
		return UDID;
	}

	public void OnSDKLoginCallBack(LoginType loginType,JSONObject login_data_json, boolean isBindLogin) {

		 TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface OnSDKLoginCallBack 11111111111");
		 
		 // Posts the loading indicator with showTime 3000, then calls the host synchronously on
		 // the current thread. The indicator appears only once the UI thread runs the post.
		 ShowSDKLoading(3000);
		 TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface OnSDKLoginCallBack 22222222222");
		 TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface OnSDKLoginCallBack: loginType="+loginType+" loginData="+login_data_json+" isBindLogin="+isBindLogin);
		iCallBack.OnLoginCallBack(loginType,login_data_json,isBindLogin);
	}

	public void OnSDKLoginFailCallBack(LoginType loginType,String msg, boolean isBindLogin) {
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKInterface OnSDKLoginFailCallBack: loginType="+loginType+" msg="+msg+" isBindLogin="+isBindLogin);
		// Failures go to the host without any loading indicator being shown.
		iCallBack.OnLoginFailCallBack(loginType,msg,isBindLogin);
	}
	
	
}
