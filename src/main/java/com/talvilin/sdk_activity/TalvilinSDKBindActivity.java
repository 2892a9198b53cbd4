/*
 * Builds the bind screen from TalvilinSDKConfig.TalvilinSDK_BindLogins: each of the three layout
 * buttons either takes one platform's text, text color and background, or is hidden. A tap records
 * the platform in the shared TalvilinSDKConfig fields currence_LoginType and currence_isBind,
 * starts that platform's bind login and finishes the activity. The login result is therefore
 * handled outside this screen.
 */
package com.talvilin.sdk_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.talvilin.sdk_thirdplatform.TalvilinSDKFacebookLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKGoogleLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKVKLogin;
import com.talvilin.soccer.R;

/**
 * Bind screen for guest accounts: one button per TalvilinSDK_BindLogins entry (at most three).
 * A tap starts that platform's bind login and closes the screen.
 */
public class TalvilinSDKBindActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mj_bind);
		((TextView)findViewById(R.id.bind_title)).setText(TalvilinSDKLanguage.GetInstance().Bind_Title());
		((TextView)findViewById(R.id.bind_bottom)).setText(TalvilinSDKLanguage.GetInstance().Bind_Bottom());
		// Slots map to BindLogins by index, with slot i showing entry i. For example, with two
		// entries the third button is set GONE.
		int[] buttonIDs = {R.id.bind_button1, R.id.bind_button2, R.id.bind_button3};
		for (int i = 0; i < buttonIDs.length; i++)
		{
			Button mButton = (Button)findViewById(buttonIDs[i]);
			if (i >= TalvilinSDKConfig.TalvilinSDK_BindLogins.length)
			{
				mButton.setVisibility(View.GONE);
				continue;
			}
			// A final copy, so each click listener keeps its own slot's platform.
			final LoginType loginType = TalvilinSDKConfig.TalvilinSDK_BindLogins[i];
			mButton.setText(TalvilinSDKLanguage.GetInstance().GetBindScene_LoginPlatformName(loginType));
			mButton.setTextColor(getResources().getColor(TalvilinSDKLanguage.GetInstance().GetBind_ButtonTextColor(loginType)));
			mButton.setBackgroundResource(GetBindButtonDrawable(loginType));
			mButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					OnClickBindButtonCallBack(loginType);
				}
			});
		}
	}

	//根据平台获取绑定按钮的背景
	private int GetBindButtonDrawable(LoginType loginType)
	{
		// Facebook and VK have their own backgrounds. Google and any other type fall back to the
		// Google drawable.
		switch (loginType)
		{
			case TalvilinSDK_LoginType_Facebook:
				return R.drawable.mj_facebook_l;
			case TalvilinSDK_LoginType_VK:
				return R.drawable.mj_vk_l;
			default:
				return R.drawable.mj_google_l;
		}
	}

	//点击绑定平台回调: the choice is recorded as the login screen records it, as a bind
	private void OnClickBindButtonCallBack(LoginType loginType)
	{
		// Both shared fields are set before the platform call, so they already hold this choice
		// when that call runs.
		TalvilinSDKConfig.currence_LoginType = loginType;
		TalvilinSDKConfig.currence_isBind = true;
		switch (loginType)
		{
			case TalvilinSDK_LoginType_Facebook:
				TalvilinSDKFacebookLogin.GetInstance().FacebookBindLogin();
				break;
			case TalvilinSDK_LoginType_VK:
				TalvilinSDKVKLogin.GetInstance().VKBindLogin();
				break;
			case TalvilinSDK_LoginType_Google:
				TalvilinSDKGoogleLogin.GetInstance().GoogleBindLogin();
				break;
			// Other types start nothing, but the screen still closes.
			default:
				break;
		}
		// Finishing right after starting the login returns the user to the screen underneath while
		// the platform flow goes on.
		finish();
	}
}
