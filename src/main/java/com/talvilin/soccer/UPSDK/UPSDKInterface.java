/*
 * Wraps the reward video ads SDK as a singleton. init sets up the SDK. initRewardVideoAd then
 * creates the ad and registers a listener that sends reward and no-reward events to the Cocos
 * layer through getSDKconfig_CallBack. Check isCanShowRewardVideoAd before calling
 * showRewardVideoAd, since the ad object exists only after initRewardVideoAd.
 */
package com.talvilin.soccer.UPSDK;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.talvilin.soccer.access.TalvilinCocosClientAccess;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.utils.TalvilinUtils;

public class UPSDKInterface {

	private static UPSDKInterface instance = null;
	
	public static UPSDKInterface getInstance(){
		if(instance == null)
			instance = new UPSDKInterface();
		return instance;
	}

	/**
	 * 初始化UP SDK
	 * @param mContext
	 */
	public void init(Context mContext){
		TalvilinUtils.getInstance().Log("" );
		BeldedorAdsSdk.init(mContext, BeldedorAdsSdk.BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneAuto);
		BeldedorAdsSdk.setDebuggable(true);//打Log
	}

	/**
	 * Null until initRewardVideoAd runs; showRewardVideoAd calls it without checking.
	 */
	BeldedorRewardVideoAd mRewardVideoAd = null;

	/**
	 * 初始化奖励视频方法
	 * @param mActivity Context
	 */
	public void initRewardVideoAd(Activity mActivity){
		TalvilinUtils.getInstance().Log("" );
		mRewardVideoAd = BeldedorRewardVideoAd.getInstance(mActivity);
		mRewardVideoAd.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener(){
			@Override public void onVideoAdReward() {
				TalvilinUtils.getInstance().Log("" );
				// A reward sends the Ads_isCanPass and Ads_UPSDK values joined into one string. A
				// refusal, below, sends Ads_UPSDK alone, and the reason is not forwarded.
				TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack(""+TalvilinConfig.Ads_isCanPass+""+TalvilinConfig.Ads_UPSDK);
			}

			@Override public void onVideoAdDontReward(String reason) {
				TalvilinUtils.getInstance().Log("" );
				TalvilinCocosClientAccess.getInstance().getSDKconfig_CallBack(""+TalvilinConfig.Ads_UPSDK);
			}

			@Override
			public void onVideoAdDisplayed() {
				TalvilinUtils.getInstance().Log("" );
			}

			@Override
			public void onVideoAdClosed() {
				TalvilinUtils.getInstance().Log("" );
			}

			@Override
			public void onVideoAdClicked() {
				TalvilinUtils.getInstance().Log("" );
			}

		});
	}

	/**
	 * 是否能够现实广告
	 * @return if true : can show ,false: can't show
	 */
	public boolean isCanShowRewardVideoAd(){
		TalvilinUtils.getInstance().Log(""+(mRewardVideoAd != null && mRewardVideoAd.isReady()));
		// Returns false when the ad was never created; otherwise asks the SDK whether a video is
		// loaded.
		if(mRewardVideoAd == null){
			return false;
		}else{
			return mRewardVideoAd.isReady();
		}
	}

	/**
	 * 显示奖励视频
	 */
	public void showRewardVideoAd(){
		TalvilinUtils.getInstance().Log(""+TalvilinConfig.Ads_additional);
		mRewardVideoAd.show(TalvilinConfig.Ads_additional);
	}
}
