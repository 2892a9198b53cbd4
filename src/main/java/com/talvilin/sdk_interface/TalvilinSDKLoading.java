/*
 * Shows one shared loading dialog with a custom animated layout and closes it automatically after
 * a delay. ShowSDKLoading either re-shows the existing dialog or builds a new one and schedules
 * CloseSDKLoading through the handler. CloseSDKLoading dismisses the dialog, drops the reference
 * and cancels the pending timer, so the next show starts with a fresh dialog and a fresh timer.
 */
package com.talvilin.sdk_interface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.talvilin.soccer.R;

public class TalvilinSDKLoading {

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the singleton. The
	 * first GetInstance call must therefore happen on a thread with a Looper, such as the main
	 * thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CloseSDKLoading();
		}
	};
	
	private static TalvilinSDKLoading instance;
	private Activity activity;
	
	public static TalvilinSDKLoading GetInstance() {
		if (instance == null) {
			instance = new TalvilinSDKLoading();
		}
		return instance;
	}
	
    public class CustomProgressDialog extends ProgressDialog {

        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.talvilin_sdk_loading_dialog_anim);
        }
    }
  
    private CustomProgressDialog mDialog;
    
	public void ShowSDKLoading (Activity _activity,int _showTime)
	{
		activity = _activity;
		TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 0  ");
		// Reusing an existing dialog does not schedule a new timer; the timer posted when the
		// dialog was created still closes it.
		if(mDialog!=null)
		{
			TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 1  ");
			if (mDialog.isShowing() ) {
				TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 2  ");
			}else{
				TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 3  ");
				mDialog.show();
			}
		}else{
			TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 4  ");
	        // The dialog is bound to the activity passed on this call, and later calls keep
	        // reusing it until it is closed, even if they pass another activity.
	        mDialog = new CustomProgressDialog(activity);
	        mDialog.show();
	        mDialog.setCanceledOnTouchOutside(false); //不会被点掉

			if(handler!=null && runnable!=null)
			{
				TalvilinSDKLanguage.GetInstance().Log("\u93c4\u5267\u305aSDK 5  ");
				// _showTime is in milliseconds. For example, 3000 closes the dialog after three
				// seconds unless CloseSDKLoading runs earlier.
				handler.postDelayed(runnable, _showTime);
			}
		}
	}
	
	public void CloseSDKLoading ()
	{
		if(mDialog!=null)
		{
			mDialog.dismiss();
			// Clearing the reference makes the next ShowSDKLoading build a new dialog and post a
			// new timer.
			mDialog = null;
		}
		if(handler!=null && runnable!=null)
		{
			handler.removeCallbacks(runnable);
		}
	}
}
