/*
 * Sends results from the Java side into the Cocos JavaScript layer. Each method builds a script
 * that requires the PlatformMgr module and calls one of its functions. It posts the script with
 * runOnGLThread so evalString runs on the engine thread. Login_Callback parses the server's login
 * reply; for a bind it first sends a success or failure code through GetSDKConfigCallBack, then
 * forwards the fields to OnLoginCallBack in every case. LoginORBindFailCallBack sends the matching
 * failure messages when the platform login itself fails.
 */
package com.talvilin.soccer.access;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.utils.TalvilinUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class TalvilinCocosClientAccess {

	private static TalvilinCocosClientAccess instance = null;
	
	
	
	public static final int GetSDKConfig_CallBack_Copy 			= 0;		//复制按钮
	public static final int GetSDKConfig_CallBack_ScreenShot 	= 1;		//截图
	/**
	 * The bind results sent by Login_Callback and LoginORBindFailCallBack are strings that start
	 * with this code and end in 1 for success or 0 for failure.
	 */
	public static final int GetSDKConfig_CallBack_Bind 			= 2;		//绑定
	public static final int GetSDKConfig_CallBack_Lauguege 		= 9;		//给Cocos传递各种语言的Json文件
	public static final int GetSDKConfig_CallBack_APPGOODPRICE	= 10;		//给Cocos传递各种平台的商品价格Json文件
	public static final int GetSDKConfig_CallBack_ADSOPEN		= 14;		//告诉Cocos各平台是否有效
	public static final int GetSDKConfig_CallBack_SDKPlatform 	= 7;		//给Cocos传递各平台的SDK服务器列表
	public TalvilinCocosClientAccess () {
		
	}
	
	/**
	 * 单例，得到MechanistCocosClientAccess实例对象
	 * <br>静态工厂方法
	 * @return TalvilinCocosClientAccess的Instance
	 */
	public static TalvilinCocosClientAccess getInstance() {
		if (instance == null)
			instance = new TalvilinCocosClientAccess();
		return instance;
	}
	
	/**
	 * 给Cocos2d-x环境传递字符串
	 * @param content - 传给PlatformMgr.GetSDKConfigCallBack的字符串
	 */
	public void getSDKconfig_CallBack( final String content) {
		TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess getSDKconfig_CallBack: content = "+content);
		  AppActivity.getInstance().runOnGLThread(new Runnable() {
	 			@Override
				public void run() {
	 				// JSONObject.quote escapes content and wraps it in double quotes, so quotes or
	 				// backslashes in it cannot break the script.
	 				String script = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(" + JSONObject.quote(content) + ");";
					Cocos2dxJavascriptJavaBridge.evalString(script);
				}
			});
	}
	
	

	/** Cocos游戏登陆回调
	 * 
	 * @param login_result JSON，包含state、msg、token、sign、player_info
	 * @param isBind
	 */
  public void Login_Callback(String login_result,final boolean isBind) {
	  TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess Login_Callback:   isBind:"+isBind);
		// These defaults survive a parse failure. Fields are read in order, so if "id" is missing,
		// state and msg keep their parsed values, id stays -1 and the rest stay empty. Input that
		// cannot be parsed at all keeps state at -1, which counts as failure.
		int state = -1;
		String msg = "";
		int id = -1;
		String token = "";
		String sign = "";
		String player_info = "";
		try {
			JSONObject mObject = new JSONObject(login_result);
			
			 state = mObject.getInt("state");
			 msg = mObject.getString("msg");
			 id = mObject.getInt("id");
			 token = mObject.getString("token");
			 sign = mObject.getString("sign");
			 player_info = mObject.getString("player_info");
			
		} catch (JSONException e) {
			TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess Login_Callback: e  = "+e.toString());
			e.printStackTrace();
		 
		}
		 if(isBind){
			 //2;_;_;0 失败 2;_;_;1 成功
			  String BindReturn ;
			  // 1000 is the only success state. For example, a reply with state 1000 yields
			  // "2;_;_;1", while anything else, including the -1 default, yields "2;_;_;0".
			  if (state!= 1000) {
				  
				  BindReturn = "2;_;_;0";
			} else {
	
				  BindReturn="2;_;_;1";		
			}
			  final String s = BindReturn; 
			  AppActivity.getInstance().runOnGLThread(new Runnable() {
		 			@Override
					public void run() {
		 				// s is always one of two fixed strings, so it is inserted without
		 				// escaping.
		 				String script = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"" + s + "\");";
		 				TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess Login_Callback: isBind go ");
						Cocos2dxJavascriptJavaBridge.evalString(script);
					}
				});
		}
	     // This only logs; the state does not stop the call below.
	     if (state!= 1000) {
	    	 TalvilinUtils.getInstance().Log("Login_Callback  state != 1000 fail");	 
	    	
		}else {
			TalvilinUtils.getInstance().Log("Login_Callback  state == 1000 OK");
			 
		}
	  
	  String loginMessage = state+""+msg+""+id+""+token+""+player_info+""+sign;
	  final String script = "var platformMgr = require('PlatformMgr'); platformMgr.OnLoginCallBack(" + JSONObject.quote(loginMessage) + ");";
	  // Runs for binds and logins alike, whatever the state. In a bind, the bind result was queued
	  // first.
	  AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
			
						Cocos2dxJavascriptJavaBridge.evalString(script);
						TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess Login_Callback: login go ");
			}
		});
	 
	}
  
  
  /**
   *登陆或者绑定平台登陆失败回调     callback 404 Login fail
   * @param loginType
   * @param msg2
   * @param isBindLogin
   */
	
	public void LoginORBindFailCallBack(TalvilinSDKConfig.LoginType loginType , String msg2 , boolean isBindLogin) {
		TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess LoginORBindFailCallBack: loginType = " + loginType + "   isBindLogin:" + isBindLogin);
		 // A failed bind sends only the fixed failure code, with no OnLoginCallBack.
		 if(isBindLogin){
			 
			 AppActivity.getInstance().runOnGLThread(new Runnable() {
		 			@Override
					public void run() {
		 				String script = "var platformMgr = require('PlatformMgr'); platformMgr.GetSDKConfigCallBack(\"2;_;_;0\");";
						
						Cocos2dxJavascriptJavaBridge.evalString(script);
					}
				});
			 
			 
		}else {
			TalvilinUtils.getInstance().Log("getSDKconfig_LoginFailCallBack " + loginType + "   isBindLogin:" + isBindLogin);
			
			//callback 404 Login fail
			String  state = "404";
			String  msg = "Login fail\u951b\ufffd"+loginType;
			String  id = "444";
			String  token = "444";
			String  player_info = "%7B%22operation%22%3A1%2C%22carrier%22%3A%22mjcn_aos%22%2C%22platform%22%3A%22400%22%2C%22adfrom%22%3A%22YYB_QQ_cn%22%2C%22adfrom2%22%3A%22YYB_QQ_cn_aos%22%2C%22gameid%22%3A%224%22%2C%22adid%22%3A%221022be5253d164be%22%2C%22os%22%3A%22android%3A4.4.2%22%2C%22mac%22%3A%22%22%2C%22ip%22%3A%22203.0.113.42%22%2C%22regip%22%3A%22203.0.113.42%22%2C%22nation%22%3A%22China%22%2C%22createdate%22%3A20161025%2C%22createtime%22%3A1477396610%2C%22center_uid%22%3A%225239%22%7D";
			String  sign = "";
	  
			
		    String loginMessage = state+""+msg+""+id+""+token+""+player_info+""+sign;
		    final  String script = "var platformMgr = require('PlatformMgr'); platformMgr.OnLoginCallBack(" + JSONObject.quote(loginMessage) + ");";
		    AppActivity.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
					
								Cocos2dxJavascriptJavaBridge.evalString(script);
					}
				});
			
			
			

		}
		
	}
	
	/**
	 * 关闭加载条
	 */
	public void ClientstopLoading() {
		AppActivity.getInstance().runOnGLThread(new Runnable() {
  			@Override
			public void run() {
  				// The argument is the quoted text "1", not a number.
  				String script = "var platformMgr = require('PlatformMgr'); platformMgr.ProcessSDKCloseLoading(\""+1 + "\");";
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}
	
	public void client_popupTips(String title , final String content , String cb) {

		  TalvilinUtils.getInstance().Log("TalvilinCocosClientAccess client_popupTips: content = "+content);
			  AppActivity.getInstance().runOnGLThread(new Runnable() {
		 			@Override
					public void run() {
		 				// Only content reaches ClientNotify, quoted the same way as in
		 				// getSDKconfig_CallBack.
		 				String script = "var platformMgr = require('PlatformMgr'); platformMgr.ClientNotify(" + JSONObject.quote(content) + ");";
						Cocos2dxJavascriptJavaBridge.evalString(script);
					}
				});
	}
	
}
