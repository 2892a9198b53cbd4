/*
 * Shows the SDK login screen: two large device-login buttons driven by TalvilinSDK_DviceLogins, a
 * horizontal list with one button per TalvilinSDK_SelectLogins entry, and a user-agreement
 * checkbox with a linked notice. onCreate binds the views, sizes the list's container, styles the
 * buttons and sets the background. Each login button checks the agreement checkbox first. When it
 * is unchecked a toast tip appears; otherwise OnClickLoginButtonCallBack records the chosen
 * LoginType in TalvilinSDKConfig, starts that platform's login and closes the activity. The
 * placeholder field is shared state: GetDviceLoginDrawable sets it as a side effect, and the
 * caller then puts it in front of the button text.
 */
package com.talvilin.sdk_activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LanguageType;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.talvilin.sdk_thirdplatform.TalvilinSDKFacebookLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKGoogleLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKGuestLogin;
import com.talvilin.sdk_thirdplatform.TalvilinSDKVKLogin;
import com.talvilin.soccer.R;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class TalvilinSDKLoginActivity extends Activity{
		HorizontalListView											mSelectLoginListView;
	LayoutInflater												mSelectLoginLayoutInflater;
	TextView		mTitleTextView;
	Button		mDviceLoginButton1,mDviceLoginButton2;
	CheckBox	mUserAgreementCheckBox;
	TextView	mUserAgreementTextView;
	/**
	 * Padding put in front of a device-login button's text. Each GetDviceLoginDrawable call
	 * rewrites it, so it must be read right after the call for the same login type.
	 */
	String									placeholder = "";
	String                         guestID ="";
	@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mj_login_pager);
			// Runs after setContentView because it looks up the list container in the inflated
			// layout.
			init_secondLogin();
			// getView inflates every item through this inflater, so it is set before the adapter
			// is attached.
			mSelectLoginLayoutInflater = getLayoutInflater();
			mSelectLoginListView =(HorizontalListView)findViewById(R.id.mlistView);
			mBaseAdapter adapter = new mBaseAdapter();
			mSelectLoginListView.setAdapter(adapter);
			
			mTitleTextView = (TextView)findViewById(R.id.welcomeCode);
			mDviceLoginButton1 =(Button)findViewById(R.id.imageView1);
			mDviceLoginButton2 =(Button)findViewById(R.id.imageView2);
			mUserAgreementCheckBox = (CheckBox)findViewById(R.id.checkBox1);
			// The agreement starts accepted, so login buttons act at once unless the user unchecks
			// it.
			mUserAgreementCheckBox.setChecked(true);
			mUserAgreementTextView = (TextView)findViewById(R.id.url_TestView);
			
			mTitleTextView.setText(TalvilinSDKLanguage.GetInstance().GetLoginScene_Title());
			DviceLoginButtonInit();
			UserAgreementInit();
			
			BackgroundInit();
	}
	//根据第二登录的数量设置布局宽度
	public void init_secondLogin()
	{
		TalvilinSDKLanguage.GetInstance().Log("init_secondLogin");
		RelativeLayout mlayout = (RelativeLayout)findViewById(R.id.secord_loginView_layout);
		ViewGroup.LayoutParams params = mlayout.getLayoutParams();
		int length =TalvilinSDKConfig.TalvilinSDK_SelectLogins.length;
		// Width grows by 200 px per entry and is capped at 1600. For example, 3 entries give 600,
		// while 8 or more give 1600.
		if(length<8)
		params.width =length*200;
		else
		params.width = 1600;
		mlayout.setLayoutParams(params);
	}
	//设备登录两个按钮
	@SuppressWarnings("deprecation")
	public void DviceLoginButtonInit()
	{
		// Only the first two entries are used. With fewer than two, a message is logged and both
		// buttons keep their layout defaults with no click listener.
		if(TalvilinSDKConfig.TalvilinSDK_DviceLogins.length< 2)
		{
			TalvilinSDKLanguage.GetInstance().Log("\u93ba\u3128\u5d18\u9427\u8bf2\u7d8d\u95b0\u5d87\u7586\u95bf\u6b12\ue1e4\u951b\u6c2b\u91dc\u93c1\u677f\u76ac2");
		}
		else
		{
			int drawID_1= GetDviceLoginDrawable(TalvilinSDKConfig.TalvilinSDK_DviceLogins[0]);
			String buttonText_1= TalvilinSDKLanguage.GetInstance().getLoginScene_LoginPlatformName(TalvilinSDKConfig.TalvilinSDK_DviceLogins[0]);
			// API 16 and above use setBackground; older releases fall back to the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT > 15) {
				/** 此处要做成判断是否是系统版本大于等于JELLY_BEAN(sdk >= 16)，若大于时应该调用setBackground，否则调用setBackgroundDrawable方法哦。*/
				mDviceLoginButton1.setBackground(ContextCompat.getDrawable(getApplicationContext(),drawID_1));
	       }else{
	    	   	mDviceLoginButton1.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(),drawID_1));
	        	  }
			// placeholder was just set by GetDviceLoginDrawable for entry 0, for example one tab
			// before the Facebook name, or four tabs when the language is Arabic.
			mDviceLoginButton1.setText(placeholder+buttonText_1);
			mDviceLoginButton1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//检查是否勾选用户协议
					if(!mUserAgreementCheckBox.isChecked())
					{
						ShowUserAgreementTip();
					}
					else
					{
						OnClickLoginButtonCallBack(TalvilinSDKConfig.TalvilinSDK_DviceLogins[0]);
					}
				}       
			 });
			
			
			
			// This call overwrites placeholder with the value for entry 1, which the second
			// button's text then uses.
			int drawID_2= GetDviceLoginDrawable(TalvilinSDKConfig.TalvilinSDK_DviceLogins[1]);
			String buttonText_2= TalvilinSDKLanguage.GetInstance().getLoginScene_LoginPlatformName(TalvilinSDKConfig.TalvilinSDK_DviceLogins[1]);
			if (android.os.Build.VERSION.SDK_INT > 15) {
				/** 此处要做成判断是否是系统版本大于等于JELLY_BEAN(sdk >= 16)，若大于时应该调用setBackground，否则调用setBackgroundDrawable方法哦。*/
				mDviceLoginButton2.setBackground(ContextCompat.getDrawable(getApplicationContext(),drawID_2));
	       }else{
	    	   mDviceLoginButton2.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(),drawID_2));
	        	  }
			mDviceLoginButton2.setText(placeholder+buttonText_2);
			mDviceLoginButton2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!mUserAgreementCheckBox.isChecked())
					{
						ShowUserAgreementTip();
					}
					else
					{
						OnClickLoginButtonCallBack(TalvilinSDKConfig.TalvilinSDK_DviceLogins[1]);
					}
				}       
			 });
		}
	}
	
	//用户协议相关
	public void UserAgreementInit()
	{
		// The localized text must split on "_;_" into exactly three parts: lead-in, link label and
		// tail. For example, "A_;_B_;_C" becomes A, then a link to the agreement URL labelled B,
		// then " C". String.split drops trailing empty parts, so a text ending in "_;_" yields
		// fewer than three parts and is only logged.
		String[] Agreement_Tips = TalvilinSDKLanguage.GetInstance().GetLoginScene_UserAgreement().split("_;_");
		TalvilinSDKLanguage.GetInstance().Log("GetLoginScene_UserAgreement():"+TalvilinSDKLanguage.GetInstance().GetLoginScene_UserAgreement());
		
		if(Agreement_Tips.length!=3)
		{
			TalvilinSDKLanguage.GetInstance().Log("Agreement_Tips.length != 3  length = " +Agreement_Tips.length);
		}
		else
		{
			mUserAgreementTextView.setText(Html.fromHtml(Agreement_Tips[0]+
					"<a href=\""+TalvilinSDKLanguage.GetInstance().GetLoginScene_UserAgreementURL()+"\">"+Agreement_Tips[1]+"</a> "+
					Agreement_Tips[2]
						)
					);

			// Without LinkMovementMethod the anchor would be drawn but would not respond to taps.
			mUserAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
					TalvilinSDKLanguage.GetInstance().Log("GetLoginScene_UserAgreement()1 :"+TalvilinSDKLanguage.GetInstance().GetLoginScene_UserAgreementURL());
					TalvilinSDKLanguage.GetInstance().Log("Agreement_Tips[1]:"+Agreement_Tips[1]);
					TalvilinSDKLanguage.GetInstance().Log("Agreement_Tips[2]:"+Agreement_Tips[2]);
		}		
	}
	private void BackgroundInit()
	{
		// On the first open of the login scene the layout keeps its own background; later opens
		// swap in mj_backg.
		if(TalvilinSDKConfig.isFristOpenLoginScene == true)
		{
			
		}
		else
		{
			RelativeLayout mLayout = (RelativeLayout)findViewById(R.id.BindViewBackground_login);
			if (android.os.Build.VERSION.SDK_INT > 15) {
				/** 此处要做成判断是否是系统版本大于等于JELLY_BEAN(sdk >= 16)，若大于时应该调用setBackground，否则调用setBackgroundDrawable方法哦。*/
				mLayout.setBackground (getResources().getDrawable(R.drawable.mj_backg));
	       }else{
	    	   mLayout.setBackgroundDrawable (getResources().getDrawable(R.drawable.mj_backg));
	        	  }
			
		}
		// Cleared on every call, so later openings take the else branch for as long as the flag
		// stays false.
		TalvilinSDKConfig.isFristOpenLoginScene = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override  
	protected void onPause() {  
		super.onPause();  
	} 
	@Override  
	protected void onResume() { 
		super.onResume();  
	} 
	//根据平台名获取平台对应的按钮的颜色
	private int GetDviceLoginDrawable(LoginType loginType)
	{
		// Returns the button background for a device login type and, as a side effect, sets
		// placeholder. Guest gets an empty string. Facebook, VK and Google get four tabs in Arabic
		// and one tab otherwise. Any other type returns 0 and leaves placeholder unchanged.
		int drableID = 0;
		switch (loginType)
		{
			case TalvilinSDK_LoginType_Guest://游客登录
			{
				placeholder="";
				drableID = R.drawable.mj_guest_l;
			}
			break;
			case TalvilinSDK_LoginType_Facebook://FB
			{
				if(TalvilinSDKConfig.TalvilinSDK_LanguageType ==LanguageType.TalvilinSDK_ARAB)
					placeholder="\t\t\t\t";
				else
					placeholder="\t";
				drableID =R.drawable.mj_facebook_l;
			}
			break;
			case TalvilinSDK_LoginType_VK://VK
			{
				if(TalvilinSDKConfig.TalvilinSDK_LanguageType ==LanguageType.TalvilinSDK_ARAB)
					placeholder="\t\t\t\t";
				else
					placeholder="\t";
				drableID = R.drawable.mj_vk_l;				
			}
			break;
			case TalvilinSDK_LoginType_Google://Google
			{
				if(TalvilinSDKConfig.TalvilinSDK_LanguageType ==LanguageType.TalvilinSDK_ARAB)
					placeholder="\t\t\t\t";
				else
					placeholder="\t";
				drableID = R.drawable.mj_google_l;
			}
			break;
			default:
			{ }
			break;
		}
		return drableID;
	}
	private int GetSelectLoginImageLayout(LoginType loginType)
	{
		// Maps a login type to the item layout the adapter inflates. Guest and Facebook share
		// mj_item00, VK uses mj_item01 and Google uses mj_item02; any other type gives 0.
		int layoutID = 0;
		switch (loginType)
		{
			case TalvilinSDK_LoginType_Guest://游客登录
			{
				placeholder="";
				layoutID = R.layout.mj_item00;
			}
			break;
			case TalvilinSDK_LoginType_Facebook://FB
			{				
				layoutID = R.layout.mj_item00;
			}
			break;
			case TalvilinSDK_LoginType_VK://VK
			{	layoutID = R.layout.mj_item01;				
			}
			break;
			case TalvilinSDK_LoginType_Google://Google
			{
				layoutID = R.layout.mj_item02;
			}
			break;
			default:
			{ }
			break;
		}
		return layoutID;
	}	
	//根据平台名获取平台对应的按钮的颜色
	private int GetSelectLoginImageDrawable(LoginType loginType)
	{
		int drableID = 0;
		switch (loginType)
		{
			case TalvilinSDK_LoginType_Guest://游客登录
			{
				placeholder="";
				drableID = R.layout.mj_item00;
			}
			break;
			case TalvilinSDK_LoginType_Facebook://FB
			{				
				drableID = R.drawable.mj_facebook_f;
			}
			break;
			case TalvilinSDK_LoginType_VK://VK
			{	drableID = R.drawable.mj_vk_f;				
			}
			break;
			case TalvilinSDK_LoginType_Google://Google
			{
				drableID = R.drawable.mj_google_f;
			}
			break;
			default:
			{ }
			break;
		}
		return drableID;
	}
	/**
	 * Shows one item per entry in TalvilinSDK_SelectLogins. Items carry no data object and all
	 * use id 0.
	 */
	class mBaseAdapter extends BaseAdapter
   {

		@Override
		//设置绘制Item的数量
		public int getCount() {
			// One list item for each configured selectable login type.
			return TalvilinSDKConfig.TalvilinSDK_SelectLogins.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
        public View getView(final int position, View convertView, ViewGroup parent) {  
	         // Kept as a final copy so the click listener can still read the position when the
	         // button is tapped.
	         final int index = position;  
	         int	layoutID =GetSelectLoginImageLayout(TalvilinSDKConfig.TalvilinSDK_SelectLogins[index]);
	         GetSelectLoginImageDrawable(TalvilinSDKConfig.TalvilinSDK_SelectLogins[index]);
	         // A new view is inflated on every call; convertView is not reused.
	         View mView = mSelectLoginLayoutInflater.inflate(layoutID, null);
	         Button mButton = (Button)mView.findViewById(R.id.button1);
	         
	         mButton.setOnClickListener(new View.OnClickListener(){
	 			@Override
	 			public void onClick(View v) {
	 				//检查是否勾选用户协议
	 				if(!mUserAgreementCheckBox.isChecked())
	 				{
	 					ShowUserAgreementTip();
	 				}
	 				else
	 				{
	 					OnClickLoginButtonCallBack(TalvilinSDKConfig.TalvilinSDK_SelectLogins[index]);
	 				}
	 			}       
	 		 });
	        return mView;  
        }
   
   }
	public void ShowUserAgreementTip()
	{
		// Shows the localized prompt to accept the user agreement as a toast through the SDK
		// interface.
		TalvilinSDKInterface.GetInstance().ShowToast(TalvilinSDKLanguage.GetInstance().GetLoginScene_UserAgreementTip());	
	}
  //点击登录平台回调
    private void OnClickLoginButtonCallBack(LoginType loginType)
    {
    	// Records the chosen type and clears currence_isBind in the shared config before the
    	// platform login is started.
    	TalvilinSDKConfig.currence_LoginType = loginType;    	
    	TalvilinSDKConfig.currence_isBind = false;
    	switch (loginType)
    	{
    		case TalvilinSDK_LoginType_Guest://游客登录
    			{
    				TalvilinSDKGuestLogin.GetInstance().GuestLogin();
    			}
    			break;
    		case TalvilinSDK_LoginType_Facebook://FB
    			{   				
    				TalvilinSDKFacebookLogin.GetInstance().FacebookShowLogin();
    			}
    			break;
    		case TalvilinSDK_LoginType_VK://VK
    			{
    				TalvilinSDKVKLogin.GetInstance().VKLogin();
    			}
    			break;
    		case TalvilinSDK_LoginType_Google://Google
    			{
    				TalvilinSDKGoogleLogin.GetInstance().GoogleShowLogin();
    			}
    			break;
    		default:
    			{    			
    			}
    			break;
    	}
    	// The activity finishes after dispatch for every type, including unmatched ones that start
    	// no login.
    	finish();
    }
}
