/*
 * Sends login, order and purchase-verification requests to a game backend as HTTP POST form
 * bodies, each on a newly started thread, and reports results to TalvilinCocosClientAccess,
 * TalvilinPlatformAccess or GooglePlayInterface. The two login paths share state in
 * TalvilinConfig. isLoginTimeOut is set true before a request and cleared once any HTTP response
 * arrives. A delayed AsyncTask (5 seconds for the account path, 10 seconds for the platform path)
 * checks that flag and, if it is still true, advances PHP_LoginSign_which, switches
 * PHP_LoginSign_URL, aborts the pending post held in mloginPost and resends the stored login data.
 * Each sign value is an MD5 digest of url-encoded field text joined to a configured key, and
 * getPlayerInfoJson supplies the device and game descriptor used by both login paths.
 */
package com.talvilin.soccer.access;

import android.os.AsyncTask;
import android.os.Build;

import com.google.pay.GooglePlayInterface;
import com.talvilin.Statistial.TalvilinStatistical;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.utils.TalvilinOpenUDIDManager;
import com.talvilin.soccer.utils.TalvilinRSAProcess;
import com.talvilin.soccer.utils.TalvilinUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TalvilinPHPAccess {
	/**
	 * Created lazily by getInstance; every later call returns this same object, so the login
	 * fields below are shared by all callers.
	 */
	private static TalvilinPHPAccess instance = null;
	
	/**
	 * Raw login string from the last PostTalvilinLoginDataToPHPServer call, kept so mserver_guest
	 * can resend exactly the same input after a timeout.
	 */
	public String mloginData;
	/**
	 * Written by the worker threads and read by the timeout tasks' onPostExecute on the main
	 * thread, which calls abort on it before retrying; volatile makes the latest post visible
	 * across those threads.
	 */
	private volatile HttpPost mloginPost;
	/**
	 * Platform login payload kept so mserver_platform can resend it to the next address after a
	 * timeout.
	 */
	public JSONObject platform_login_data_json;
	
	public static TalvilinPHPAccess getInstance(){
		if (instance == null) instance = new TalvilinPHPAccess();
		return instance;
	}
	
	/**
	 *  login_data:{平台登录数据}
	 */
	public void PostPlatformLoginDataToPHPServer(final JSONObject login_data_json){
		// Stored before anything else so a timeout retry can call this method again with the same
		// object.
		platform_login_data_json = login_data_json;
		// Set before the timer starts; only the worker thread clears it, so the timer retries only
		// when no HTTP response has arrived within 10 seconds.
		TalvilinConfig.isLoginTimeOut = true;
		// Starts the 10-second timeout task; the argument is ignored by doInBackground.
		new mserver_platform().execute("");
		// Both fields are url-encoded once here, and these encoded strings are what get signed and
		// posted, so the server must check the sign against the same encoded text.
		final String player_info = URLEncoder.encode(getPlayerInfoJson().toString());
		final String login_data = URLEncoder.encode(login_data_json.toString());
		
		// Sign is MD5 of login_data followed by player_info followed by the key, with no
		// separators; changing the order of concatenation breaks verification.
		final String sign = TalvilinUtils.getInstance().getMD5Str(login_data + player_info + TalvilinConfig.PHP_Login_SignKey);
		TalvilinUtils.getInstance().Log("TalvilinPHPAccess:PostPlatformLoginDataToPHPServer() playerInfo="+player_info+" loginData="+login_data + " sign=" + sign);
		// The request runs on its own thread because Android forbids network calls on the main
		// thread; results are delivered from this worker thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				TalvilinUtils.getInstance().Log("Post \u9427\u5a5a\u6ab0\u7487\u950b\u7730PHP\u9366\u677f\u6f432\u951b\ufffd"+TalvilinConfig.GetPHPInfo_PlatformSignURL());

				HttpPost httpPost = new HttpPost(TalvilinConfig.GetPHPInfo_PlatformSignURL());
				// Published so the timeout task can abort this exact request before sending a
				// retry.
				mloginPost = httpPost;
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		params.add(new BasicNameValuePair("login_data", login_data));//平台私有数据
	    		params.add(new BasicNameValuePair("player_info", player_info));//TalvilinConfig.GetGameInfo
	    		params.add(new BasicNameValuePair("sign_type", "md5"));//校验类型
	    		params.add(new BasicNameValuePair("sign", sign));//数据签名
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpPost);
				// Cleared as soon as execute returns, whatever the status code, so a late timer
				// will not start a retry for a request that was answered.
				TalvilinConfig.isLoginTimeOut = false;
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(httpResponse.getEntity());
					try {
						TalvilinUtils.getInstance().Log("PHP\u9427\u8bf2\u7d8d/\u7f01\u621d\u757e\u9365\u70b6\u769f \u951b\ufffd"+result);
						JSONObject mObject = new JSONObject(result);
						// A missing or non-numeric state throws JSONException and ends in the
						// failure callback in the catch block below.
						int state = mObject.getInt("state");
						boolean isBind = false;
						// State 1000 means success; the response carries a url-encoded player_info
						// JSON, and an operation value of 3 in it marks the result as a bind
						// rather than a plain login.
						if(state == 1000){
							String playerInfo = URLDecoder.decode(mObject.getString("player_info"));
							JSONObject mPlayerInfo = new JSONObject(playerInfo);
							TalvilinUtils.getInstance().Log("PHP\u9427\u8bf2\u7d8d/\u7f01\u621d\u757e\u6960\u5c83\u7609\u9365\u70b6\u769f"+mPlayerInfo.toString());
							if(mPlayerInfo != null && mPlayerInfo.getInt("operation") == 3){
								TalvilinUtils.getInstance().Log("PHP\u7f01\u621d\u757e\u93b4\u612c\u59db\u951b\ufffd");
								isBind = true;
							}else{
								TalvilinUtils.getInstance().Log("PHP\u9427\u8bf2\u7d8d\u6960\u5c83\u7609\u93b4\u612c\u59db\u951b\ufffd");
								isBind = false;
							}
							// Receives the full raw response text, not just the decoded player
							// info.
							TalvilinCocosClientAccess.getInstance().Login_Callback(result, isBind);
							 TalvilinStatistical.getInstance().first_login_Statistical();
						} else {
						  // State 202306 additionally logs out of the SDK before the shared
						  // failure callback below runs.
						  if(state == 202306){
							    TalvilinUtils.getInstance().Log("PHP\u7f01\u621d\u757e\u6fb6\u8fab\u89e6\u951b\ufffd");
							  	TalvilinSDKInterface.GetInstance().Logout();
						  }else if(state != 1000){
							  	TalvilinUtils.getInstance().Log("PHP\u9427\u5a5a\u6ab0\u6fb6\u8fab\u89e6\u951b\ufffd" );
						  }
							// Every state other than 1000 reaches this failure callback, including
							// 202306.
							TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
						}
					} catch (JSONException e) {
						TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
						TalvilinUtils.getInstance().Log("MechanistPHPAccess:PHP \u9a9e\u51b2\u5f74\u9427\u8bf2\u7d8d\u6960\u5c83\u7609state != 1000\u951b\ufffd"+e.toString());
						e.printStackTrace();
					}
				}else{
					TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType,"" ,TalvilinSDKConfig.currence_isBind);
				}
				// Resets the address index after any handled HTTP response, so the next login
				// starts from the first address; it is not reached when execute throws.
				TalvilinConfig.PHP_LoginSign_which = 0;
			} catch (ClientProtocolException e) {
				TalvilinUtils.getInstance().Log("TalvilinPHPAccess ClientProtocolException "+e.toString());
				TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" ,TalvilinSDKConfig.currence_isBind);
				e.printStackTrace();
			} catch (IOException e) {
				TalvilinUtils.getInstance().Log("TalvilinPHPAccess IOException "+e.toString());
				// When the timeout task has already aborted this post to retry elsewhere, the
				// failure callback is skipped so the game does not receive a failure for an
				// abandoned request.
				if (!httpPost.isAborted())
					TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "", TalvilinSDKConfig.currence_isBind);
				e.printStackTrace();
			}
			}
		});
		thread.start();
	}

	/**
	 * 游客或者用户密码登录提交MechanistPHP
	 */
	public void PostTalvilinLoginDataToPHPServer(final String loginData) {
		// Stored before validation so a retry resends the same string, including its type prefix.
		mloginData = loginData;
		TalvilinConfig.isLoginTimeOut = true;
		TalvilinUtils.getInstance().Log("TalvilinPHPAccess:PostTalvilinLoginDataToPHPServer(loginData)");
		// Returns with no callback and no timer for null or empty input.
		if(loginData == null || loginData.length() <1){
			TalvilinUtils.getInstance().LogError("TalvilinPHPAccess:PostTalvilinLoginDataToPHPServer(loginData) loginData is null");
			return;
		}
		// Fields are separated by ";_;_;"; for example "1;_;_;name;_;_;pw" splits into ["1",
		// "name", "pw"], giving type 1 with username and password.
		String loginDataArray[] = loginData.split(";_;_;");

		// A non-numeric first field throws NumberFormatException here, before any request is
		// built.
		int loginType = Integer.parseInt(loginDataArray[0]);

		String SignURL = TalvilinConfig.GetPHPInfo_TalvilinSignURL();

		JSONObject login_data = new JSONObject();

		JSONStringer player_info;

		// Type 0 carries uid and token and is handed to the platform login path, which has its own
		// 10-second timer, so this method returns without starting mserver_guest or encrypting
		// anything.
		if (loginType == 0) {
			if (loginDataArray.length == 3) {
				try {
					login_data.put("uid", loginDataArray[1]);
					login_data.put("token", loginDataArray[2]);

					PostPlatformLoginDataToPHPServer(login_data);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				TalvilinUtils
						.getInstance()
						.LogError("TalvilinPHPAccess:PostTalvilinLoginDataToPHPServer(loginData) loginData (0;_;_;uid;_;_;token)Error"
								+ loginData);
				return;
			}
			return;

		} else if (loginType == 1) {
			if (loginDataArray.length != 3) {
				TalvilinUtils
						.getInstance()
						.LogError("TalvilinPHPAccess:PostTalvilinLoginDataToPHPServer(loginData) loginData (1;_;_;username;_;_;userpwd)Error");
				return;
			}
			try {
				login_data.put("username", loginDataArray[1]);
				login_data.put("userpwd", loginDataArray[2]);
				// 非游客模式
				SignURL = TalvilinConfig.GetPHPInfo_TalvilinSignURL();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (loginDataArray.length != 2) {
				TalvilinUtils
						.getInstance()
						.LogError("TalvilinPHPAccess:PostTalvilinLoginDataToPHPServer(loginData) loginData (2;_;_;UID)Error"
								+ loginData);
				return;
			}
			try {
				login_data.put("UID", loginDataArray[1]);
				// 游客模式
				SignURL = TalvilinConfig.GetPHPInfo_MJGuestSignURL();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		player_info = getPlayerInfoJson();

		// If loading the key throws, pKey stays null and is passed on to encryptData as is.
		PublicKey pKey = null;
		try {
			pKey = TalvilinRSAProcess.getInstance().loadPublicKey(
					TalvilinConfig.PHP_Login_RSA_Public_Key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String URL = SignURL;

		// The login JSON is url-encoded, RSA-encrypted with the configured public key, then
		// Base64-encoded, so only this ciphertext travels as login_data.
		byte[] loginDataBytes = URLEncoder.encode(login_data.toString()).getBytes();

		byte[] encryptedBytes = TalvilinRSAProcess.getInstance().encryptData(
				loginDataBytes, pKey);

		final String miwen = TalvilinUtils.getInstance().encodeBase64(encryptedBytes);

		// The 5-second timeout task starts just before the request thread, while isLoginTimeOut is
		// still true.
		new mserver_guest().execute("");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpPost httpPost = new HttpPost(URL);
				mloginPost = httpPost;
				TalvilinUtils.getInstance().Log("goverm login url = " + URL);
				// Sign is MD5 of the url-encoded ciphertext, then the url-encoded player info,
				// then the key; the posted parameters use these same encoded strings.
				String sign = TalvilinUtils.getInstance().getMD5Str(
						URLEncoder.encode(miwen)
								+ URLEncoder.encode(player_info.toString())
								+ TalvilinConfig.PHP_Login_SignKey);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("login_data", URLEncoder.encode(miwen)));// 平台私有数据
				params.add(new BasicNameValuePair("player_info",URLEncoder.encode(player_info.toString()))); // TalvilinConfig.GetGameInfo
				params.add(new BasicNameValuePair("sign_type", "md5"));// 校验类型
				params.add(new BasicNameValuePair("sign", sign));// 数据签名
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpPost);
					// Cleared on any response so the 5-second timer will not resend this login.
					TalvilinConfig.isLoginTimeOut = false;
					
					if (httpResponse.getStatusLine().getStatusCode() ==200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						try {
							JSONObject mObject = new JSONObject(result);
							int state = mObject.getInt("state");
							// On success the bind flag comes from
							// TalvilinSDKConfig.currence_isBind, not from the response as on the
							// platform path.
							if(state == 1000){
								TalvilinUtils.getInstance().Log("PHP\u5a13\u7a3f\ue179\u9427\u8bf2\u7d8d\u6960\u5c83\u7609\u93b4\u612c\u59db\u951b\ufffd");
								TalvilinCocosClientAccess.getInstance().Login_Callback(result, TalvilinSDKConfig.currence_isBind);
								 TalvilinStatistical.getInstance().first_login_Statistical();
							} else {
								TalvilinUtils.getInstance().Log("PHP\u5a13\u7a3f\ue179\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6\u951b\ufffd" );
								TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType,"" , TalvilinSDKConfig.currence_isBind);
							}
						} catch (JSONException e) {
							TalvilinUtils.getInstance().Log("MechanistPHPAccess:PHP \u5a13\u7a3f\ue179\u9427\u8bf2\u7d8d\u6960\u5c83\u7609state != 1000\u951b\ufffd"+e.toString());
							e.printStackTrace();
							TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
						}
					}else{
						TalvilinUtils.getInstance().Log("\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6298 "+URL);
						TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" ,TalvilinSDKConfig.currence_isBind);
					}
					TalvilinUtils.getInstance().Log("\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6301 " + URL);
					// Resets the address index after any handled response; exceptions skip this
					// line, leaving the index where the last timeout put it.
					TalvilinConfig.PHP_LoginSign_which = 0;
				} catch (ClientProtocolException e) {
					TalvilinUtils.getInstance().Log("\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6304 " + URL);
					TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					TalvilinUtils.getInstance().Log("\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6310 " + URL);
					// An aborted post means a retry has already been sent, so no failure callback
					// is raised for it.
					if (!httpPost.isAborted())
						TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
				}
			}
		});
		thread.start();
	}
	
	// 登录超时后切换到下一个登录地址重试
	class mserver_guest extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Acts only when no response has cleared the flag and an address list is configured;
			// otherwise the else branch just logs.
			if(TalvilinConfig.isLoginTimeOut && 
					(TalvilinConfig.PHP_LoginSign_URLs != null)){
				if(TalvilinConfig.PHP_LoginSign_URLs == null){
					TalvilinUtils.getInstance().Log("PostToPHP TalvilinConfig.PHP_LoginSign_URLs == null");
					TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType,"" , TalvilinSDKConfig.currence_isBind);
					return; 
				}
				// An empty slot at the current index ends the login with a failure callback
				// instead of a retry.
				if(TalvilinConfig.PHP_LoginSign_URLs[TalvilinConfig.PHP_LoginSign_which] == null){
					TalvilinUtils.getInstance().Log("PostToPHP TalvilinConfig.PHP_LoginSign_URLs[TalvilinConfig.PHP_LoginSign_which] == null");
					TalvilinCocosClientAccess.getInstance().LoginORBindFailCallBack(TalvilinSDKConfig.currence_LoginType, "" , TalvilinSDKConfig.currence_isBind);
					return;
				}
				// With three addresses the index goes 0, 1, 2; at 2 the increment gives 3, which
				// is above length - 1, so it resets to 0 and returns without any retry or
				// callback.
				TalvilinConfig.PHP_LoginSign_which ++;
				if(TalvilinConfig.PHP_LoginSign_which > TalvilinConfig.PHP_LoginSign_URLs.length-1){
					TalvilinUtils.getInstance().Log("PostToPHP PHP_LoginSign_which > PHP_LoginSign_URLs.length");
					TalvilinConfig.PHP_LoginSign_which = 0;
					return;
				}else{
					// Aborts the pending post before resending; the resend starts a new 5-second
					// timer, so retries chain until a response arrives or the list runs out.
					TalvilinConfig.PHP_LoginSign_URL = TalvilinConfig.PHP_LoginSign_URLs[TalvilinConfig.PHP_LoginSign_which];	
					mloginPost.abort();
					PostTalvilinLoginDataToPHPServer(mloginData);
				}
			}else{
				TalvilinUtils.getInstance().LogError("mserver_guest AsyncTask TalvilinConfig.isLoginTimeOut or  (TalvilinConfig.PHP_LoginSign_URLs != null)");
			}
            super.onPostExecute(result);
		}
	}

	/**
	 * Same retry scheme as mserver_guest but with a 10-second wait, used by the platform login
	 * path; it does not check the address list or its slots for null.
	 */
	class mserver_platform extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(10*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(TalvilinConfig.isLoginTimeOut){
				TalvilinConfig.PHP_LoginSign_which ++;
				// Same wraparound as the account path: past the last index it resets to 0 and
				// stops retrying.
				if(TalvilinConfig.PHP_LoginSign_which > TalvilinConfig.PHP_LoginSign_URLs.length-1){
					TalvilinUtils.getInstance().Log("PostToPHP PHP_LoginSign_which > PHP_LoginSign_URLs.length");
					TalvilinConfig.PHP_LoginSign_which = 0;
					return; 
				}
				
				TalvilinConfig.PHP_LoginSign_URL = TalvilinConfig.PHP_LoginSign_URLs[TalvilinConfig.PHP_LoginSign_which];
				mloginPost.abort();
				// Resends the stored platform payload, which starts another 10-second timer.
				PostPlatformLoginDataToPHPServer(platform_login_data_json);
			}
            super.onPostExecute(result);
		}
	}
	/**
	 * 请求商家订单
	 */
	public void GetGameOrderID(final String accountID, final String playerID, final String money, final String currency, final String serverID,
			final String orderNum, final String productID){
		// Runs the order request on a new thread; the result is delivered only through the
		// callback, never returned.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Every field is url-encoded before signing, and the same encoded strings are
				// posted.
				String url = TalvilinConfig.GetPHPInfo_OrderURL();
				TalvilinUtils.getInstance().Log("GetGameOrderID url:"+url);
				HttpPost httpPost = new HttpPost(url);
				String key = TalvilinConfig.PHP_Order_key;
				String adfrom = URLEncoder.encode(TalvilinConfig.PHP_Config_Adfrom1);
				String adfrom2 = URLEncoder.encode(TalvilinConfig.PHP_Config_Adfrom2);
				String gameid = URLEncoder.encode(TalvilinConfig.PHP_gameid);
				String app_id = URLEncoder.encode("");
				String uid = URLEncoder.encode(accountID);
				String cid = URLEncoder.encode(playerID);
				String amount = URLEncoder.encode(money);
				String crystal = URLEncoder.encode(currency);
				String server_id = URLEncoder.encode(serverID);
				String quantity = URLEncoder.encode(orderNum);
				String productid = URLEncoder.encode(productID);
				String carrier = URLEncoder.encode(TalvilinConfig.PHP_carrier);
				String platform = URLEncoder.encode(TalvilinConfig.PHP_platformID);
				// Sign covers key=value pairs in alphabetical key order joined by "&", with the
				// order key appended directly after the uid value; for example it ends "...&uid="
				// + uid + key.
				String sign = TalvilinUtils.getInstance().getMD5Str("adfrom="
						+ adfrom + "&adfrom2=" + adfrom2 + "&amount="
						+ amount + "&app_id=" + app_id + "&carrier=" + carrier
						+ "&cid=" + cid + "&crystal=" + crystal + "&gameid="
						+ gameid + "&platform=" + platform + "&productid="
						+ productid + "&quantity=" + quantity + "&server_id="
						+ server_id + "&uid=" + uid + key);

				// Posting order differs from the signed order, which is fine because the sign is
				// computed only from the string built above.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("adfrom", adfrom));
				params.add(new BasicNameValuePair("gameid", gameid));
				params.add(new BasicNameValuePair("app_id", app_id));
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("cid", cid));
				params.add(new BasicNameValuePair("amount", amount));
				params.add(new BasicNameValuePair("crystal", crystal));
				params.add(new BasicNameValuePair("server_id", server_id));
				params.add(new BasicNameValuePair("quantity", quantity));
				params.add(new BasicNameValuePair("productid", productid));
				params.add(new BasicNameValuePair("carrier", carrier));
				params.add(new BasicNameValuePair("platform", platform));
				params.add(new BasicNameValuePair("adfrom2", adfrom2));
				params.add(new BasicNameValuePair("sign", sign));

				TalvilinUtils
						.getInstance().
						Log(" \u935a\u615eHP\u9422\u5ba0\ue1ec\u7481\u3220\u5d1f_sign\u9358\u71b6\u8986: adfrom=" + adfrom + "&adfrom2="
								+ adfrom2 + "&amount=" + amount + "&app_id="
								+ app_id + "&carrier=" + carrier + "&cid=" + cid
								+ "&crystal=" + crystal + "&gameid=" + gameid
								+ "&platform=" + platform + "&productid="
								+ productid + "&quantity=" + quantity
								+ "&server_id=" + server_id + "&uid=" + uid);

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						TalvilinUtils.getInstance().Log(" \u935a\u615eHP\u9422\u5ba0\ue1ec\u7481\u3220\u5d1f_\u6769\u65bf\u6d16\u934a\ufffd: " + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int statas = jsonObject.getInt("state");
							// Only state 1000 produces a callback; any other state, a non-200
							// status, a JSON error or a network exception ends with no callback.
							if (statas == 1000) {
								String order = jsonObject.getString("cporderid");
								TalvilinUtils.getInstance().Log(" \u935a\u615eHP\u9422\u5ba0\ue1ec\u7481\u3220\u5d1f\u9359\u950b\u579a\u9354\ufffd: " + order);
								// The product id passed on comes from TalvilinConfig, not from the
								// productID argument of this method.
								TalvilinPlatformAccess.getInstance().OrderIDCallBack(order, TalvilinConfig.Game_GoogleWallet_ProductID);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Returns an empty string immediately; the verification result shows up only when a successful
	 * check leads to the purchase being consumed.
	 */
	public String PostGoogleWalletDataToPHPServer(final String _signature_data, final String _signature, final String _orderID){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				TalvilinUtils.getInstance().Log("Google\u934f\u546d\ufffd\u714e\u6d16\u748b\ufffd \u9359\u6226\ufffd\u4e33HP\u934f\u546d\ufffd\u5978\u7359\u7487\ufffd PHPURL:"+TalvilinConfig.GetPHPInfo_GoogleWalletCallBackURL());
				
				HttpPost httpPost = new HttpPost(TalvilinConfig.GetPHPInfo_GoogleWalletCallBackURL());
				String signature_data = _signature_data;
				String signature = _signature;
				String orderID = _orderID;
				TalvilinUtils.getInstance().Log("Google\u934f\u546d\ufffd\u714e\u6d16\u748b\ufffd \u9359\u6226\ufffd\u4e33HP\u934f\u546d\ufffd\u5978\u7359\u7487\ufffd signature_data:"+signature_data+" signature:"+signature+" orderID:"+orderID);
				// Only signature_data is url-encoded before form encoding; signature and orderID
				// are posted as given.
				signature_data = URLEncoder.encode(signature_data);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("signature_data", signature_data));
				params.add(new BasicNameValuePair("signature", signature));
				params.add(new BasicNameValuePair("orderID", orderID));

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() ==200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						TalvilinUtils.getInstance().Log("PHP Google verify result :  " + result);
							// Starts at -1 so a response that fails to parse falls through without
							// consuming the purchase.
							int state = -1;
							String signatureData = "";
							try {
								JSONObject mObject = new JSONObject(result);
								state = mObject.getInt("state");
								signatureData = mObject.getString("signature_data");
							} catch (JSONException e1) {
								TalvilinUtils.getInstance().Log("PHP Google\u934f\u546d\ufffd\u5978\u7359\u7487\u4f78\u6d16\u748b\u51a8\u7d13\u752f\ufffd"+e1.toString());
								e1.printStackTrace();
							}
							TalvilinUtils.getInstance().Log("PHP Google\u934f\u546d\ufffd\u5978\u7359\u7487\u4f78\u6d16\u748b\ufffd: state\u951b\ufffd"+state+"  signatureData:"+signatureData);
							// On state 1000 the purchase token and product id are read from the
							// original unencoded purchase JSON; if that parse fails, the empty
							// defaults are passed to mComsume.
							if(state == 1000){
								TalvilinUtils.getInstance().Log("PHP Google\u934f\u546d\ufffd\u5978\u7359\u7487\u4f78\u6d16\u748b\ufffd \u93b4\u612c\u59db: " + result);
								String purchaseToken = "";
								String productID = "";
								try {
									JSONObject mObject = new JSONObject(_signature_data);
									purchaseToken = mObject.getString("purchaseToken");
									productID = mObject.getString("productId");
								} catch (JSONException e) {
									e.printStackTrace();
									TalvilinUtils.getInstance().Log("PHP Google\u934f\u546d\ufffd\u5978\u7359\u7487\u4f78\u6d16\u748b\ufffd \u93c1\u7248\u5d41\u5bee\u509a\u7236: "+e.toString());
								}
								// Gets the original signature data along with the token and
								// product id.
								GooglePlayInterface.getInstance().mComsume(purchaseToken, productID, _signature_data);
							}
					}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return "";
	}
	
	

	/**
	 * 组合游戏数据信息包
	 */
	private JSONStringer getPlayerInfoJson() {
		// Builds the descriptor with keys in a fixed order; callers sign the text returned by
		// toString, so the sign is bound to this exact serialization. On a JSONException the
		// partly built stringer is returned.
		JSONStringer playerInfoJson = new JSONStringer();
		/*
		 * operation:操作类型登陆、绑定等 carrier:运营商代号 platform:分包平台ID adfrom
		 * adfrom2:广告商代号 gameid:游戏代号 adid:设备号 os:手机操作系统以及版本 mac:手机mac地址 ip:ip地址
		 */
		try {
			playerInfoJson.object();
			playerInfoJson.key("operation");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_OperationType());
			playerInfoJson.key("carrier");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_CarrierName());
			playerInfoJson.key("platform");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_PlatformID());
			playerInfoJson.key("adfrom");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_AdFrom1());
			playerInfoJson.key("adfrom2");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_AdFrom2());
			playerInfoJson.key("gameid");
			playerInfoJson.value(TalvilinConfig.GetGameInfo_GameID());
			playerInfoJson.key("adid");
			playerInfoJson.value(TalvilinOpenUDIDManager.getOpenUDID());
			playerInfoJson.key("os");
			// Combines the prefix with the platform release string, e.g. release "13" gives
			// "android:13".
			playerInfoJson.value("android:" + Build.VERSION.RELEASE);
			playerInfoJson.key("mac");
			playerInfoJson.value("");
			playerInfoJson.key("ip");
			playerInfoJson.value("");
			playerInfoJson.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return playerInfoJson;
	}
}
