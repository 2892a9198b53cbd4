/*
 * Drives Facebook login for the game SDK. FacebookInit must run first: it stores the activity,
 * initializes the Facebook SDK and registers a single result callback with LoginManager. The
 * login, auto-login and bind entry points set the shared isBindFacebook flag, then start a
 * Facebook login on the UI thread. On success, a Graph "me" request fetches the user id, which is
 * saved as JSON in SharedPreferences and forwarded through OnLoginCallBack to TalvilinSDKInterface
 * together with the flag. The host activity must forward onActivityResult here for the callback to
 * fire.
 */
package com.talvilin.sdk_thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinSDKFacebookLogin {

	private static TalvilinSDKFacebookLogin instance;
	private static Activity activity;	
	/**
	 * Shared by every path. Each entry point sets it before starting a login, and the asynchronous
	 * callbacks read it later, so it reflects whichever entry point ran last.
	 */
	private static boolean isBindFacebook = false;
	
	public static TalvilinSDKFacebookLogin GetInstance() {
		if (instance == null) {
			instance = new TalvilinSDKFacebookLogin();
		}
		return instance;
	}	
	
	private CallbackManager mCllbackManager;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 1009 are skipped; all others go to the callback manager.
		// mCllbackManager stays null until FacebookInit runs, so an earlier call throws
		// NullPointerException.
		if (requestCode != 1009) 
		{
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin onActivityResult");
			mCllbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void FacebookInit(Activity _activity) {
		
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookInit");
		
		activity = _activity;

		FacebookSdk.sdkInitialize(activity);
		AppEventsLogger.activateApp(activity);
		
		mCllbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(mCllbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
				
						GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
												GraphResponse response) {

						TalvilinSDKLanguage.GetInstance().Log("MechanistSDKFacebookLogin Facebook \u9427\u8bf2\u7d8d\u93b4\u612c\u59db\u9365\u70b6\u769f\u951b\ufffd"
										+ object);

						// If the response has no "id", the exception is printed and UID stays
						// null. Android's JSONObject.put with a null value removes the key, so
						// login_data becomes {}, and that empty object is still saved and
						// forwarded.
						String UID = null;
						try {
							UID = object.getString("id");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						AccessToken.getCurrentAccessToken().getToken();

						JSONObject login_data = new JSONObject();
							try {
								login_data.put("uid", UID);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							//保存登陆信息，自动登录等
							SaveLoginData(""+login_data);
							//调用回调接口
							OnLoginCallBack(login_data);
					}
				};
				
				// executeAsync returns immediately; the saving and callback above run only after
				// the Graph response arrives.
				GraphRequest request = GraphRequest
						.newMeRequest(AccessToken.getCurrentAccessToken(),
								callback);

				request.executeAsync();
			}
	
			@Override
			public void onError(FacebookException error) {
				// Failures report an empty message and the current bind flag. An error also shows
				// the login-failed toast, while a cancel only reports and logs.
				TalvilinSDKInterface.GetInstance().OnSDKLoginFailCallBack(LoginType.TalvilinSDK_LoginType_Facebook, "", isBindFacebook);
				TalvilinSDKLanguage.GetInstance().Log("MechanistSDKFacebookLogin Facebook \u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6\u9365\u70b6\u769f\u951b\ufffd"+error);
				TalvilinSDKInterface.GetInstance().ShowToast(TalvilinSDKLanguage.GetInstance().LoginFailed());
			}

			@Override
			public void onCancel() {
				TalvilinSDKInterface.GetInstance().OnSDKLoginFailCallBack(LoginType.TalvilinSDK_LoginType_Facebook, "", isBindFacebook);
				TalvilinSDKLanguage.GetInstance().Log("MechanistSDKFacebookLogin Facebook \u9427\u8bf2\u7d8d\u9359\u6828\u79f7\u9365\u70b6\u769f");
			}
		});
	}

	/**
	 * Requires FacebookInit to have set activity first. It logs out before logging in so that a
	 * fresh login dialog appears, and it requests only publish_actions. It matches
	 * FacebookBindLogin except that it clears the bind flag.
	 */
	public void FacebookShowLogin() { //只申请postmessage
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookShowLogin");
		isBindFacebook = false;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
			}
		});
	}
	
	public void FacebookAutoLogin() { //申请所有信息
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookAutoLogin");
		isBindFacebook = false;
		activity.runOnUiThread(new Runnable(){
		@Override
		public void run() {
			// Written on every auto-login call, before the saved data is checked.
			TalvilinSDKConfig.Facebook_LoginType = 1;
			// "_null" is the default that ReadFBLoginDate returns when nothing is saved. On a
			// first run, a full read-permission login starts. After a success has stored, for
			// example, {"uid":"123"}, a later auto-login parses that text and calls
			// OnLoginCallBack without contacting Facebook.
			if(ReadFBLoginDate().equals("_null")){
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "user_friends", "public_profile"));
			}
			else{
				JSONObject LoginDate = null;
				try 
				{
					// If the stored text is not valid JSON, LoginDate stays null, and
					// OnLoginCallBack then returns early. In that case neither a success nor a
					// failure callback reaches TalvilinSDKInterface.
					LoginDate = new JSONObject(ReadFBLoginDate());
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookShowLogin "+e.toString());
				}
				OnLoginCallBack(LoginDate);
			}
		}
		});
	}
	
	public void FacebookBindLogin() { //只申请postmessage
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookBindLogin");
		isBindFacebook = true;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
			}
		});
	}
	
	public void FacebookLogout() { 
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin FacebookLogout");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
			}
		});
	}	

	/**
	 * A null input only logs and returns. Otherwise it records Facebook as the last login
	 * platform, shows the welcome toast only for a normal (non-bind) login, and finally hands the
	 * data and the bind flag to TalvilinSDKInterface.
	 */
	private void OnLoginCallBack(JSONObject login_data){
		if(login_data == null){
			TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin OnLoginCallBack loginData==null");
			return;
		}
		TalvilinSDKLanguage.GetInstance().Log("TalvilinSDKFacebookLogin OnLoginCallBack loginData:"+login_data.toString());
		
		SharedPreferences sharedPreferences_lastLogin = activity.getSharedPreferences("last_login_platform", Context.MODE_PRIVATE);  
		//实例化SharedPreferences.Editor对象  
		SharedPreferences.Editor editor = sharedPreferences_lastLogin.edit();   
		//用putInt的方法保存数据  
		editor.putInt("login_platform", TalvilinSDKConfig.LoginType.TalvilinSDK_LoginType_Facebook.ordinal());   
		//提交当前数据  
		editor.commit(); 
		
		if(!isBindFacebook)
		{
			TalvilinSDKInterface.GetInstance().ShowLoginToast(LoginType.TalvilinSDK_LoginType_Facebook, isBindFacebook);
		}
		TalvilinSDKInterface.GetInstance().OnSDKLoginCallBack(LoginType.TalvilinSDK_LoginType_Facebook, login_data, isBindFacebook);
	}
	
	/**
	 * Overwrites any earlier data under "_login_data". commit writes synchronously, so the data is
	 * already on disk when the callback fires.
	 */
	private void SaveLoginData(String login_data){
		//登录成功后记住账户，方便下次自动登录
		SharedPreferences sharedPreferences_FB_loginData = activity.getSharedPreferences("FB_loginData", Context.MODE_PRIVATE);  
		//实例化SharedPreferences.Editor对象  
		SharedPreferences.Editor editor = sharedPreferences_FB_loginData.edit();   
		//用putString的方法保存数据  
		editor.putString("_login_data",login_data);
		//提交当前数据  
		editor.commit(); 
	}
	
	/**
	 * Returns the saved JSON text, or "_null" when nothing has been saved.
	 */
	private String ReadFBLoginDate(){
		//使用SharedPreferences的一种方法，实例化SharedPreferences对象  
		SharedPreferences sharePreferences_FB_loginData = activity.getSharedPreferences("FB_loginData", Context.MODE_PRIVATE);
		//使用getString方法获得value，注意第2个参数是value的默认值  
		return sharePreferences_FB_loginData.getString("_login_data", "_null");
	}
}
