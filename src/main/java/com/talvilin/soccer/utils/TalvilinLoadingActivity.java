/*
 * Full-screen loading screen whose Back key can be turned off by the intent that starts it.
 */
package com.talvilin.soccer.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talvilin.soccer.R;

public class TalvilinLoadingActivity extends Activity {

	private boolean keyBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.mj_loadingactivity);

		// A missing extra defaults to false, so Back stays blocked unless the caller allows it.
		keyBack = getIntent().getBooleanExtra("keyBack", false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false without calling the Activity handler keeps Back from closing the screen.
		if (keyBack) {
			return super.onKeyUp(keyCode, event);
		}
		return false;
	}
	
}
