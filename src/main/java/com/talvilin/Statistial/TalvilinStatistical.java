/*
 * Forwards game analytics events to the AppsFlyer and ReYun trackers, each gated by a
 * TalvilinConfig switch. Init_Statistical stores the activity and starts the enabled trackers.
 * After that, statistical receives a message whose first field is a numeric event type, and a
 * background thread maps that type to tracker calls, reading further fields by fixed position.
 * first_login_Statistical uses a private preferences file to report a registration event only the
 * first time each login platform is seen. All callers share the one instance returned by
 * getInstance, and the activity stored at init is the context passed with every AppsFlyer event.
 */
package com.talvilin.Statistial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.utils.TalvilinOpenUDIDManager;
import com.talvilin.soccer.utils.TalvilinUtils;
import com.reyun.sdk.ReYunTrack;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class TalvilinStatistical {

	/**
	 * Created lazily by the first getInstance call and then reused; every path in this class,
	 * including first_login_Statistical, goes through it.
	 */
	private static TalvilinStatistical instance = null;
	/**
	 * Assigned only by Init_Statistical and passed as the context to every AppsFlyer trackEvent
	 * call, so events sent before init carry whatever it holds then, which is null at first.
	 */
	public Activity mActivity;

	//平台用户登录
	public final static  int Statistic_Login	= 0;
	//角色创建
	public final static  int Statistic_CreatRole	= 1;
	//角色升级
	public final static  int Statistic_LevelUP	= 2;

	//开始充值
	public final static  int Statistic_StartPay	= 5;
	//充值
	public final static  int Statistic_Pay	= 6;
	
	/**
	 * Login-funnel steps 101 to 113; each is forwarded to AppsFlyer as an event named exactly like
	 * its constant, with an empty value map and no extra fields read.
	 */
	public final static int Statistic_Login_Init = 101;
	public final static int Statistic_Login_FirstUrl = 102; 
	public final static int Statistic_Login_CheckClientVersion = 103;
	public final static int Statistic_Login_GetServerList = 104;
	public final static int Statistic_Login_GetServerInfo = 105;
	public final static int Statistic_Login_LoginTypeInit = 106;
	public final static int Statistic_Login_AccountCache = 107;
	public final static int Statistic_Login_getSdkInfo = 108;
	public final static int Statistic_Login_Start = 109;
	public final static int Statistic_Login_LoadData = 110;
	public final static int Statistic_Login_LoginServer = 111;
	public final static int Statistic_Login_PreLoad = 112;
	public final static int Statistic_Login_Success = 113;
	
	
	/**
	 * Tutorial event types; register is also fired internally by first_login_Statistical, and
	 * Rename sends the same AppsFlyer event name, "name", as Statistic_CreatRole.
	 */
	public final static  int Statistic_Tutorial_register	=	1005;
	public final static  int Statistic_Tutorial_Start = 1010;
	public final static  int Statistic_Tutorial_Rename = 1030;
	public final static  int Statistic_Tutorial_ClickContract = 1040;
	public final static  int Statistic_Tutorial_GetContract = 1049;
	public final static  int Statistic_Tutorial_Step_1 = 1021;
	public final static  int Statistic_Tutorial_Step_2 = 1022;
	public final static  int Statistic_Tutorial_Step_3 = 1023;


	/**
	 * Returns the shared instance, creating it on the first call; later calls get the same object,
	 * so the activity set by Init_Statistical is seen through all of them.
	 */
	public static TalvilinStatistical getInstance() {
		if (instance  == null) {
			instance = new TalvilinStatistical();
		}
		return instance;
	}

	/**
	 * Fills mActivity, so it should run before events are reported; each tracker starts only when
	 * its TalvilinConfig switch is on, while the TalvilinGoogleAdwords call at the end runs
	 * whatever the switches say.
	 */
	public void Init_Statistical(Activity _activity) {
		mActivity = _activity;

		if (TalvilinConfig.isOpenAppsFlyer) {
			// ANDROID_ID is read once here and handed both to AppsFlyer and to the log.
			String androidIdStr = Settings.Secure.getString(_activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			
			// The IMEI slot is filled with the value from TalvilinOpenUDIDManager; getOpenUDID is
			// called again for the log line below.
			AppsFlyerLib.getInstance().setImeiData(TalvilinOpenUDIDManager.getOpenUDID());
			AppsFlyerLib.getInstance().setAndroidIdData(androidIdStr);
			TalvilinUtils.getInstance().Log("TalvilinStatistical setImeiData:" + TalvilinOpenUDIDManager.getOpenUDID());
			TalvilinUtils.getInstance().Log("TalvilinStatistical setAndroidIdData:" + androidIdStr);

			// Called after both identifier setters; it takes the application object, not the
			// activity, plus the dev key from TalvilinConfig.
			AppsFlyerLib.getInstance().startTracking(_activity.getApplication(),
					TalvilinConfig.AppsFlyerdev_key);
		}
		
		// Independent of the AppsFlyer switch, so either, both or neither tracker may be started.
		if (TalvilinConfig.isOpenReYun) {
			ReYunTrack.initWithKeyAndChannelId(_activity, TalvilinConfig.ReYun_appKey, TalvilinConfig.ReYun_channelId);
		}

		TalvilinGoogleAdwords.getInstance().firstActivity();
	}

	/**
	 * Message format: fields joined by ";_;_;", field 0 the numeric event type, the rest
	 * positional arguments whose meaning depends on the type. Example:
	 * "2;_;_;a;_;_;b;_;_;c;_;_;d;_;_;e;_;_;3" splits into 7 fields, type 2 (level up), with level
	 * 3 in field 6.
	 */
	public void statistical(final String statisticalMSG) {

		// Null or empty messages are rejected here and only logged as an error; nothing is sent
		// and no thread is started.
		if (statisticalMSG != null && statisticalMSG.length() >= 1 ) {

			TalvilinUtils.getInstance().Log("TalvilinStatistical statisticalMSG = " + statisticalMSG);

			// The separator has no regex metacharacters, so split treats it literally; split also
			// drops trailing empty fields, so a message ending in empty fields has a smaller
			// length and may fail the per-type length checks below.
			final String [] statisticalArray = statisticalMSG.split(";_;_;");
			// Parsed on the caller's thread: a non-numeric type throws NumberFormatException to
			// the caller before any thread starts. A numeric type without a case reaches default
			// and is dropped.
			final int statisticalType = Integer.parseInt(statisticalArray[0]);

			// A new thread per message keeps tracker calls off the caller's thread; threads from
			// successive calls are independent, so their events have no guaranteed order. Inside,
			// return ends only this thread, skipping the rest of the case.
			new Thread(){
				public void run() {
					switch (statisticalType) {
			
						// AppsFlyer's "login" event is sent before the length check, so a message
						// with fewer than 6 fields still reaches AppsFlyer but not ReYun; ReYun's
						// setLoginSuccessBusiness gets field 1.
						case Statistic_Login:
							TalvilinUtils.getInstance().Log("Statistic_Login");
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "login",
										eventValue);
							}	
							
							if (TalvilinConfig.isOpenReYun) {
								if (statisticalArray.length < 6) {
									TalvilinUtils.getInstance().Log("Statistic_CreatRole statisticalArray.length != 6");
									return;
								}
								TalvilinUtils.getInstance().Log("Statistic_Login ReYun");
								ReYunTrack.setLoginSuccessBusiness(statisticalArray[1]);
							}
							break;

						// Same shape as login: AppsFlyer gets "name" with no values whatever the
						// length, and ReYun's setRegisterWithAccountID gets field 1 only when at
						// least 6 fields arrived.
						case  Statistic_CreatRole:
							TalvilinUtils.getInstance().Log("Statistic_CreatRole");
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "name",
										eventValue);
							}
							
							if (TalvilinConfig.isOpenReYun) {
								if (statisticalArray.length < 6) {
									TalvilinUtils.getInstance().Log("Statistic_CreatRole statisticalArray.length != 6");
									return;
								}
								TalvilinUtils.getInstance().Log("Statistic_CreatRole ReYun");
								ReYunTrack.setRegisterWithAccountID(statisticalArray[1]);
							}
							break;

						// Needs at least 7 fields; a shorter message ends the thread with nothing
						// sent.
						case  Statistic_LevelUP:
							// the level is read from field 6
							if (statisticalArray.length < 7) {
								TalvilinUtils.getInstance().Log("Statistic_LevelUP length < 2 return");
								return;
							} 

							// A non-numeric field 6 throws NumberFormatException inside the worker
							// thread, which ends it before any tracker call.
							int level = Integer.parseInt(statisticalArray[6]);
							TalvilinUtils.getInstance().Log("Statistical_RoleLevelUp: lv" + level );

							// Only levels 2, 3 and 5 are milestones; e.g. level 3 sends AppsFlyer
							// event "lv3" with LEVEL=3, ReYun event ReYun_lv3 and the
							// TalvilinGoogleAdwords level_3 call, while level 4 sends nothing
							// beyond logs.
							if (level == 2 || level == 3 || level == 5 ) {
								if (TalvilinConfig.isOpenAppsFlyer) {
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put(AFInAppEventParameterName.LEVEL, level);
									AppsFlyerLib.getInstance().trackEvent(mActivity, "lv" + level,
											eventValue);
								}
								TalvilinUtils.getInstance().Log("Statistical_RoleLevelUp and: lv" + level );
							}	
							
							// The ReYun branch logs for every level but calls setEvent only for
							// the same three levels.
							if (TalvilinConfig.isOpenReYun ) {
								TalvilinUtils.getInstance().Log("Statistical_RoleLevelUp  ReYun : lv" + level );
								if (level == 2) {
									ReYunTrack.setEvent(TalvilinConfig.ReYun_lv2);
								} else if (level == 3) {
									ReYunTrack.setEvent(TalvilinConfig.ReYun_lv3);
								} else if (level == 5) {
									ReYunTrack.setEvent(TalvilinConfig.ReYun_lv5);
								}
							}
							
							// Runs regardless of both tracker switches.
							if (level == 3) {
								TalvilinGoogleAdwords.getInstance().level_3();
							}
							break;
							
						// Start of payment goes to ReYun only: it needs 5 fields, passes fields 1
						// to 3 as strings and parses field 4 as a float amount; e.g.
						// "5;_;_;o;_;_;p;_;_;c;_;_;4.99" gives setPayment("o","p","c",4.99f). The
						// length check runs even when ReYun is off.
						case Statistic_StartPay:
							TalvilinUtils.getInstance().Log("Statistic_StartPay");
							if (statisticalArray.length < 5) {
								TalvilinUtils.getInstance().Log("Statistic_StartPay statisticalArray.length != 5");
								return;
							}
							if (TalvilinConfig.isOpenReYun ) {
								float money_reyun = Float.parseFloat((statisticalArray[4]));
								TalvilinUtils.getInstance().Log("Statistic_StartPay.ReYun  statisticalArray[1]:" + statisticalArray[1] 
										+"  statisticalArray[2]:"+statisticalArray[2] + "  statisticalArray[3]:" 
										+statisticalArray[3] + "  money_reyun:" + money_reyun);
								ReYunTrack.setPayment(statisticalArray[1] ,statisticalArray[2] ,statisticalArray[3] ,money_reyun);
							}
							break;

						// Completed payment needs 4 fields; with 4 to 7 fields only AppsFlyer gets
						// "purchase", and ReYun's setPayment also runs once 8 or more fields
						// arrive.
						case  Statistic_Pay:
							TalvilinUtils.getInstance().Log("Statistic_Pay");
							if (statisticalArray.length < 4) {
								TalvilinUtils.getInstance().Log("Statistic_Pay statisticalArray.length != 4");
								return;
							}
							// Field 1 is parsed before either switch is checked, so a bad amount
							// ends the thread even with AppsFlyer off; e.g.
							// "6;_;_;9.99;_;_;x;_;_;y" sends REVENUE 9.99 to AppsFlyer and nothing
							// to ReYun.
							float money = Float.parseFloat((statisticalArray[1]));	
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put(AFInAppEventParameterName.REVENUE, money);
								AppsFlyerLib.getInstance().trackEvent(mActivity, "purchase",
										eventValue);
							}
							
							// ReYun reads its own fields: 4 to 6 as strings and field 7 as the
							// float amount, separate from the AppsFlyer revenue in field 1.
							if (TalvilinConfig.isOpenReYun ) {
								if (statisticalArray.length >=8) {
									float money_reyun = Float.parseFloat((statisticalArray[7]));
									TalvilinUtils.getInstance().Log("Statistic_Pay.ReYun  statisticalArray[4]:" + statisticalArray[4] 
											+"  statisticalArray[5]:"+statisticalArray[5] + "  statisticalArray[6]:" 
											+statisticalArray[6] + " money_reyun:" + money_reyun);
									ReYunTrack.setPayment(statisticalArray[4] ,statisticalArray[5] ,statisticalArray[6] ,money_reyun);
								}
							}
							break;

						// Cases from here through Statistic_Login_Success differ only in the event
						// name; none reads fields beyond the type, so a bare "101" is enough.
						case  Statistic_Login_Init:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_Init",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_Init do");
							}	
							
							TalvilinUtils.getInstance().Log("Statistic_Login_Init");
							break;
							
						case  Statistic_Login_FirstUrl:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_FirstUrl",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_FirstUrl do");
							}	
							
							TalvilinUtils.getInstance().Log("Statistic_Login_FirstUrl");
							break;
						
						case  Statistic_Login_CheckClientVersion:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_CheckClientVersion",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_CheckClientVersion do");
							}	
							TalvilinUtils.getInstance().Log("Statistic_Login_CheckClientVersion");
							break;
							
						case  Statistic_Login_GetServerList:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_GetServerList",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_GetServerList do");
							}	
							TalvilinUtils.getInstance().Log("Statistic_Login_GetServerList");
							break;
							
						case  Statistic_Login_GetServerInfo:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_GetServerInfo",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_GetServerInfo do");
							}	
							
							TalvilinUtils.getInstance().Log("Statistic_Login_GetServerInfo");
							break;
							
						case  Statistic_Login_LoginTypeInit:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_LoginTypeInit",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_LoginTypeInit do");
							}	
							
							TalvilinUtils.getInstance().Log("Statistic_Login_LoginTypeInit");
							break;
							
						case  Statistic_Login_AccountCache:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_AccountCache",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_AccountCache do");
							}
							TalvilinUtils.getInstance().Log("Statistic_Login_AccountCache");
							break;
							
						case  Statistic_Login_getSdkInfo:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_getSdkInfo",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_getSdkInfo do");
							}
							TalvilinUtils.getInstance().Log("Statistic_Login_getSdkInfo");
							break;
							
						case  Statistic_Login_Start:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_Start",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_Start do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_Login_Start");
							break;
							
						case  Statistic_Login_LoadData:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_LoadData",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_LoadData do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_Login_LoadData");
							break;
						
						case  Statistic_Login_LoginServer:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_LoginServer",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_LoginServer do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_Login_LoginServer");
							break;
							
						case  Statistic_Login_PreLoad:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_PreLoad",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_PreLoad do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_Login_PreLoad");
							break;
							
						case  Statistic_Login_Success:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "Statistic_Login_Success",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_Login_Success do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_Login_Success");
							break;				
							
						// Sent with no extra fields by first_login_Statistical; only AppsFlyer
						// receives it, as "register".
						case  Statistic_Tutorial_register:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "register",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_register do");
							}	
							TalvilinUtils.getInstance().Log("Statistic_register");
							break;

						case  Statistic_Tutorial_Start:

							break;

						// Sends "name" to AppsFlyer and the configured ReYun_name event to ReYun;
						// no fields are read.
						case  Statistic_Tutorial_Rename:
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "name",
										eventValue);
								TalvilinUtils.getInstance().Log("Statistic_name do");
							}
							
							TalvilinUtils.getInstance().Log("Statistic_name");
							
							if (TalvilinConfig.isOpenReYun) {
								TalvilinUtils.getInstance().Log("Statistic_name ReYun");
								ReYunTrack.setEvent(TalvilinConfig.ReYun_name);
							}
							
							break;

						case  Statistic_Tutorial_ClickContract:

							break;

						case  Statistic_Tutorial_GetContract:

							break;

						// The three tutorial steps share one shape: AppsFlyer events "01step",
						// "02step" and "03step", each with its matching ReYun step event from
						// TalvilinConfig, and no fields read.
						case  Statistic_Tutorial_Step_1:
							TalvilinUtils.getInstance().Log("Statistic_oneStep");
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "01step",
										eventValue);
							}								
							
							if (TalvilinConfig.isOpenReYun) {
								TalvilinUtils.getInstance().Log("Statistic_oneStep  ReYun");
								ReYunTrack.setEvent(TalvilinConfig.ReYun_01step);
							}
							break;

						case  Statistic_Tutorial_Step_2:
							TalvilinUtils.getInstance().Log("Statistic_TwoStep");	
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "02step",
										eventValue);
							}	
							
							if (TalvilinConfig.isOpenReYun) {
								TalvilinUtils.getInstance().Log("Statistic_TwoStep  ReYun");
								ReYunTrack.setEvent(TalvilinConfig.ReYun_02step);
							}
							
							break;

						case  Statistic_Tutorial_Step_3:
							TalvilinUtils.getInstance().Log("Statistic_ThirdStep");	
							if (TalvilinConfig.isOpenAppsFlyer) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								AppsFlyerLib.getInstance().trackEvent(mActivity, "03step",
										eventValue);
							}	
							
							if (TalvilinConfig.isOpenReYun) {
								TalvilinUtils.getInstance().Log("Statistic_ThirdStep ReYun");
								ReYunTrack.setEvent(TalvilinConfig.ReYun_03step);
							}
							break;

						// Unknown types end up here and send nothing, not even a log line.
						default:
							break;
					}
					
				};
			}.start();	
		} else {
			TalvilinUtils.getInstance().LogError("TalvilinStatistical statistical(msg) msg is null");
		}
	}

	public void DataEye_Statistical(final String statisticalMSG) {

	}

	/**
	 * The lifecycle hooks below only log their name; none touches either tracker or mActivity.
	 * Being protected, they are reachable only from this package or a subclass.
	 */
	protected void onStart() {
		TalvilinUtils.getInstance().Log("Statistical  onStart");
	}

	protected void onRestart() {
		TalvilinUtils.getInstance().Log("Statistical  onRestart");
	}

	protected void onStop() {
		TalvilinUtils.getInstance().Log("Statistical  onStop");
	}

	protected void onResume() {
		TalvilinUtils.getInstance().Log("Statistical  onResume");
	}

	protected void onPause() {
		TalvilinUtils.getInstance().Log("Statistical  onPause");
	}

	protected void onDestroy() {
		TalvilinUtils.getInstance().Log("Statistical  onDestroy");

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TalvilinUtils.getInstance().Log("Statistical  onActivityResult");
	}

	


	/**
	 * Posts the work to AppActivity's GL thread and returns at once; the preference read, any
	 * register event and the commit all happen later on that thread, and the register event itself
	 * then moves to its own worker thread inside statistical.
	 */
	public void first_login_Statistical(){
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// One private preferences file holds both the last login type and the four
				// per-platform first-login flags.
				SharedPreferences m_last_login_platform = AppActivity.getInstance().getSharedPreferences(
						"last_login_platform", Activity.MODE_PRIVATE);

				// The stored index is an ordinal of LoginType; with nothing stored it is 0, so
				// values()[0] is used, and an index beyond the enum's size throws
				// ArrayIndexOutOfBoundsException.
				int index = m_last_login_platform.getInt("login_platform", 0);
				TalvilinSDKConfig.LoginType mLoginType = TalvilinSDKConfig.LoginType.values()[index];

				// Each platform's first-login flag defaults to the text "null" when absent, which
				// is what the contains checks below look for.
				String login_FB = m_last_login_platform.getString("FB_isFristLogin", "null");
				String login_Google = m_last_login_platform.getString("Google_isFristLogin", "null");
				String login_VK = m_last_login_platform.getString("VK_isFristLogin", "null");
				String login_Guest = m_last_login_platform.getString("Guest_isFristLogin", "null");

				SharedPreferences.Editor editor = m_last_login_platform.edit(); 
				TalvilinUtils.getInstance().Log("TalvilinSDKGuestLogin OnLoginCallBack *** 22: " + login_Guest);

				// Only the platform of the stored login type is examined; e.g. a Facebook type
				// with no FB flag stored reports Statistic_Tutorial_register and writes
				// fristFacebookLogin, so the next run skips it as long as that value lacks "null".
				// Other LoginType values hit default and change nothing.
				switch (mLoginType) {
					case TalvilinSDK_LoginType_Guest:
						if (login_Guest.contains("null")) {
							TalvilinStatistical.getInstance().statistical(String.valueOf(TalvilinStatistical.Statistic_Tutorial_register));
							editor.putString("Guest_isFristLogin", TalvilinSDKConfig.fristGuestLogin);
						}
						break;

					case TalvilinSDK_LoginType_Facebook:
						if (login_FB.contains("null")) {
							TalvilinStatistical.getInstance().statistical(String.valueOf(TalvilinStatistical.Statistic_Tutorial_register));
							editor.putString("FB_isFristLogin", TalvilinSDKConfig.fristFacebookLogin);
						}
						break;

					case TalvilinSDK_LoginType_VK:
						if (login_VK.contains("null")) {
							TalvilinStatistical.getInstance().statistical(String.valueOf(TalvilinStatistical.Statistic_Tutorial_register));
							editor.putString("VK_isFristLogin", TalvilinSDKConfig.fristVKLogin);
						}
						break;

					case TalvilinSDK_LoginType_Google:
						if (login_Google.contains("null")) {
							TalvilinStatistical.getInstance().statistical(String.valueOf(TalvilinStatistical.Statistic_Tutorial_register));
							editor.putString("Google_isFristLogin", TalvilinSDKConfig.fristGoogleLogin);
						}
						break;

					default:
						break;
				}

				// commit writes synchronously on the GL thread; when no case put a value, the
				// editor holds no changes and the file stays as it was.
				editor.commit();

				TalvilinUtils.getInstance().Log("login_FB: " + login_FB + "  login_Google: " + login_Google + "  login_VK: " + login_VK + "  login_Guest: " + login_Guest);

			}	
		});
	}

}
