/*
 * Shows the bind prompt and two buttons from the mj_bind_tips layout, with every text taken from
 * TalvilinSDKLanguage. Next Time only finishes. Bind Now calls TalvilinSDKInterface.Bind and then
 * finishes, so the prompt is not left beneath whatever Bind opens.
 */
package com.talvilin.sdk_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.sdk_interface.TalvilinSDKLanguage;
import com.talvilin.soccer.R;

/**
 * Asks a guest to bind the account: Next Time closes, Bind Now opens the bind screen.
 */
public class TalvilinSDKBindTipsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mj_bind_tips);
		((TextView)findViewById(R.id.bindtips_text)).setText(TalvilinSDKLanguage.GetInstance().GetBindTipScene_BindTips());
		Button mNextTimeButton = (Button)findViewById(R.id.bindtips_next);
		mNextTimeButton.setText(TalvilinSDKLanguage.GetInstance().BindTips_NextTime());
		mNextTimeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button mBindNowButton = (Button)findViewById(R.id.bindtips_bind);
		mBindNowButton.setText(TalvilinSDKLanguage.GetInstance().BindTips_BindNow());
		mBindNowButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TalvilinSDKInterface.GetInstance().Bind();
				finish();
			}
		});
	}
}
