/*
 * Callback the host passes to InitSDK; it receives each login success or failure with its platform
 * and bind flag.
 */
package com.talvilin.sdk_interface;

import org.json.JSONObject;

public interface TalvilinSDKCallBack
{
	void OnLoginCallBack(TalvilinSDKConfig.LoginType typeValue,JSONObject login_data_json, boolean is_bind);
	void OnLoginFailCallBack(TalvilinSDKConfig.LoginType typeValue,String error_message, boolean is_bind);
}
