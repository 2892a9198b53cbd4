/*
 * Wraps a rewarded-video request strategy for one Activity: it picks the ad config, asks the
 * strategy for a loaded adapter, shows it, and decides when the video closes whether the user
 * earns the reward. The constructor starts a preload. isReady() re-reads the config, rebuilds the
 * strategy, peeks an adapter and attaches the internal listener to it. load() polls isReady()
 * until success or timeout, and show() calls isReady() again before showing. show() stores the
 * adapter's affiliate info in mTempAffInfo, and the listener callbacks read it later for tracking
 * and for the reward rule. mConfig, mPlacement and mRewardVideoAdapter are shared by all these
 * paths and are overwritten on each check.
 */
package com.beldedor.ads.wrapper.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AdType;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.manager.config.AdManager;
import com.beldedor.ads.manager.config.AdConfig;
import com.beldedor.ads.manager.load.LoadTimeoutManager;
import com.beldedor.ads.manager.show.ShowCapHelper;
import com.beldedor.ads.manager.show.ShowLimitConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.RequestStrategyFactory;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.HashMap;

public class BeldedorRewardVideoWrapper {

    private Activity mContext;
    private AdConfig mConfig;
    /**
     * Set by initConfig to either "local_default" or "rewarded_video"; sent as __ad_id in every
     * tracking event.
     */
    private String mPlacement;
    /**
     * Caller-supplied placement from show(); sent as __cp_ad_id.
     */
    private String mCpPlacement;

    private RequestStrategy<RewardVideoAdapter> mRequest;
    private RewardVideoAdapter mRewardVideoAdapter;

    /**
     * Captured from the adapter just before it is shown, so the later open, click and close
     * callbacks can tag their events with the network that served the ad.
     */
    private AffInfo mTempAffInfo;

    private BeldedorRewardVideoAdListener mAdListener;

    /**
     * Non-null only while a load() poll is running; load() checks it so that repeated calls do not
     * start a second poll.
     */
    private Handler mHandler;

    /**
     * Always uses the "rewarded_video" config key, even when useLocalDefault is set, so that a
     * preload starts as soon as the wrapper exists. Any exception is logged and tracked rather
     * than thrown, which leaves mConfig or mRequest possibly null.
     */
    protected BeldedorRewardVideoWrapper(Activity context) {
        mContext = context;
        try {
            mConfig = AdManager.getInstance().getAdConfig(AdType.REWARDVIDEO + "_" + "rewarded_video");
            if (mConfig != null)
                mRequest = RequestStrategyFactory.create(mConfig);
            if (mRequest != null)
                mRequest.load(mContext);
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("BeldedorRewardVideoWrapper construct: "+e.getMessage());
        }
    }


    //==============================================
    // Wrapper Listeners
    //==============================================

    private RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        // Per-show state kept across this listener's callbacks: opened sets the start time and
        // clears the flag, rewarded sets the flag, and closed reads both.
        private long watchStartTime = 0L;
        private boolean rewardGranted = false;

        @Override
        public void onRewardedVideoAdOpened() {
            LogHelper.i("BeldedorRewardVideoWrapper onRewardedVideoAdOpened");
            // The close callback subtracts this from the current time to get the watched duration.
            watchStartTime = System.currentTimeMillis(); //记录开始观看的时间戳
            rewardGranted = false;
            if (mAdListener != null)
                mAdListener.onVideoAdDisplayed();
            try {
                if (mTempAffInfo != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("__aff_info", mTempAffInfo.trackingInfo);
                    params.put("__ad_id", mPlacement);
                    params.put("__cp_ad_id", mCpPlacement);
                    TrackingHelper.build().setKey("_NEW_RDA_SHOWOK").addParams(params).log();
                }
            } catch (Exception e) {
                LogHelper.e(e.getMessage());
                TrackingHelper.build().error("BeldedorRewardVideoWrapper onRewardedVideoAdOpened: "+e.getMessage());
            }
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            LogHelper.i("BeldedorRewardVideoWrapper onRewardedVideoAdRewarded");
            // Only the ADMOB and PLAYABLEADS branch of the close logic reads this flag; other
            // networks are judged by watch time alone.
            rewardGranted = true;
        }

        @Override
        public void onRewardedVideoAdClick() {
            LogHelper.i("BeldedorRewardVideoWrapper onRewardedVideoAdClick");
            if (mAdListener != null)
                mAdListener.onVideoAdClicked();
            try {
                if (mTempAffInfo != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("__aff_info", mTempAffInfo.trackingInfo);
                    params.put("__ad_id", mPlacement);
                    params.put("__cp_ad_id", mCpPlacement);
                    TrackingHelper.build().setKey("_NEW_RDA_CLICK").addParams(params).log();
                }
            } catch (Exception exception) {
                LogHelper.e(exception.getMessage());
                TrackingHelper.build().error("BeldedorRewardVideoWrapper onRewardedVideoAdClick: "+exception.getMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogHelper.i("BeldedorRewardVideoWrapper onRewardedVideoAdClosed");

            // The shown adapter is released and the strategy reloads right away, so the next
            // isReady() can peek a fresh ad. A failure in destroy is ignored so that the reload
            // still happens.
            if (mRewardVideoAdapter != null) {
                try {
                    mRewardVideoAdapter.destroy();
                } catch (Exception e) {}
            }
            if (mRequest != null)
                mRequest.load(mContext);

            // The reward decision and the listener callbacks are posted to the main thread, and
            // any exception inside is logged and tracked.
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //获得观看时长，计算是否发奖励
                        long watchTime = 0;
                        if (watchStartTime > 0) {
                            // Milliseconds are converted to whole seconds by truncation: opened at
                            // 10,000 and closed at 25,700 gives 15,700 × 0.001 = 15.7, stored as
                            // 15. The reset means a close that has no matching open counts as 0
                            // seconds.
                            watchTime = (long)((System.currentTimeMillis() - watchStartTime) * 0.001); //毫秒转为秒
                            watchStartTime = 0L;
                        }
                        boolean needReward = false;
                        // These two networks report the reward themselves, so their callback flag
                        // decides. For every other network, watched seconds are compared with the
                        // configured minimum: with a minimum of 15, 15 s grants the reward and 14
                        // s does not.
                        if(mTempAffInfo.network.equals(AdNetwork.ADMOB.getName()) || mTempAffInfo.network.equals(AdNetwork.PLAYABLEADS.getName())) {
                            if(rewardGranted) {
                                needReward = true;
                            }
                        }else {
                            LogHelper.i("BeldedorRewardVideoWrapper 观看时间："+watchTime+", 发奖励的最小观看时间："+mConfig.getMinRewardWatchTime());
                            if(watchTime >= mConfig.getMinRewardWatchTime()) {
                                needReward = true;
                            }
                        }
                        if (needReward) {
                            LogHelper.i("BeldedorRewardVideoWrapper 发奖励");
                            if (mAdListener != null)
                                mAdListener.onVideoAdReward();
                            if (mTempAffInfo != null) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("__aff_info", mTempAffInfo.trackingInfo);
                                params.put("__ad_id", mPlacement);
                                params.put("__cp_ad_id", mCpPlacement);
                                TrackingHelper.build().setKey("_NEW_RDA_REWARDOK").addParams(params).log();
                            }
                        } else {
                            LogHelper.i("BeldedorRewardVideoWrapper 不发奖励");
                            if (mAdListener != null)
                                mAdListener.onVideoAdDontReward("Video watched time too short");
                            if (mTempAffInfo != null) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("__aff_info", mTempAffInfo.trackingInfo);
                                params.put("__ad_id", mPlacement);
                                params.put("__cp_ad_id", mCpPlacement);
                                TrackingHelper.build().setKey("_NEW_RDA_REWARDNOK").addParams(params).log();
                            }
                        }
                        // onVideoAdClosed fires after onVideoAdReward or onVideoAdDontReward, in
                        // both branches.
                        if (mAdListener != null)
                            mAdListener.onVideoAdClosed();
                        if (mTempAffInfo != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("__aff_info", mTempAffInfo.trackingInfo);
                            params.put("__ad_id", mPlacement);
                            params.put("__cp_ad_id", mCpPlacement);
                            TrackingHelper.build().setKey("_NEW_RDA_CLOSE").addParams(params).log();
                        }
                    } catch (Exception exception) {
                        LogHelper.e(exception.getMessage());
                        TrackingHelper.build().error("BeldedorRewardVideoWrapper onRewardedVideoAdClosed: "+exception.getMessage());
                    }
                }
            });

        }
    };


    //==============================================
    // Wrapper Function
    //==============================================

    private boolean initConfig() {
        // Chooses the config key from AdManager.useLocalDefault and overwrites mConfig and
        // mPlacement on every call. A missing config is tracked as _NEW_NT_FOUND_ADID and reported
        // to the caller's log, and the method returns false.
        boolean isValid = true;
        if (AdManager.useLocalDefault) {
            mConfig = AdManager.getInstance().getAdConfig(AdType.REWARDVIDEO + "_" + "local_default");
            mPlacement = "local_default";
        }else {
            mConfig = AdManager.getInstance().getAdConfig(AdType.REWARDVIDEO + "_" + "rewarded_video");
            mPlacement = "rewarded_video";
        }
        if (mConfig == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("__ad_type", "rewarded_video");
            params.put("__ad_id", mPlacement);
            TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(params).log();
            isValid = false;
            LogHelper.cpLogE("视频广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
        }
        return isValid;
    }

    /**
     * Releases only the last peeked adapter; mRequest is kept for later loads.
     */
    public void destroy() {
        if (mRewardVideoAdapter != null)
            mRewardVideoAdapter.destroy();
    }

    /**
     * Default check used for display: the show cap is enforced and the strategy is asked with
     * forceCheck true.
     */
    public boolean isReady() {
        return isReady(false, true);
    }

    /**
     * 视频广告是否就绪<br>
     * @param forLoadListener true将忽略展示上限，false会考虑展示上限
     * @param forceCheck 传给请求策略的 peek 调用
     * @return 视频类型广告当前是否准备好播放，准备好返回 true 否则返回 false
     */
    public boolean isReady(boolean forLoadListener, boolean forceCheck) {
        boolean isVideoReady = false;
        try{

            // Without a config nothing can be peeked, so the result is false.
            if (!initConfig())
                return isVideoReady;

            // With show_ad off the wrapper reports ready, because show() then grants the reward
            // without playing a video.
            if (!mConfig.isShowAd()) {
                isVideoReady = true;
                LogHelper.i("BeldedorRewardVideoWrapper: show_ad is false, isReady return true");
                LogHelper.cpLogI("视频广告 isReady return "+true+"");
                return true;
            }else {
                LogHelper.i("BeldedorRewardVideoWrapper: show_ad is true");
            }
            // A new strategy is built from the current config on every check. It is told to load
            // only within the preload window after SDK init: with a 30,000 ms window and 12,000 ms
            // since init, load runs; at 31,000 ms it does not.
            mRequest = RequestStrategyFactory.create(mConfig);
            if (System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp() < LoadTimeoutManager.getInstance().getPreloadDuration(AdType.REWARDVIDEO)) {
                mRequest.load(mContext);
            }

            ShowLimitConfig showLimitConfig = mConfig.getShowLimitConfig();
            // Show-delay gate: with a 60,000 ms delay, any check made less than a minute after SDK
            // init returns false, whatever the adapter state.
            if (showLimitConfig != null && (System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp() < showLimitConfig.getShowDelay())) {
                LogHelper.w("BeldedorRewardVideoWrapper is not time to show, isReady return false");
                LogHelper.cpLogI("视频广告 isReady return " + false + "");
                return false;
            }

            String showOrder = null;
            if (showLimitConfig != null) {
                showOrder = showLimitConfig.getShowOrder();
                LogHelper.i("BeldedorRewardVideoWrapper show_order配置的展示联盟："+showOrder);
            }

            LogHelper.i("BeldedorRewardVideoWrapper peek");
            // showOrder is passed through so the strategy can limit which network is picked. A
            // null result means no adapter is available.
            mRewardVideoAdapter = mRequest.peek(mContext, false, showOrder, forceCheck);

            if (mRewardVideoAdapter != null) {
                LogHelper.i("BeldedorRewardVideoWrapper peek成功， "+"联盟: "+mRewardVideoAdapter.getType());
                mRewardVideoAdapter.setRewardVideoListener(mRewardVideoListener);
            }else {
                LogHelper.i("BeldedorRewardVideoWrapper peek失败");
            }

            // Ready needs an adapter that is non-null, valid and loaded. The show cap is added
            // only when forLoadListener is false, so load() can report success even after the cap
            // is reached.
            isVideoReady = mRewardVideoAdapter != null && mRewardVideoAdapter.isValid() && mRewardVideoAdapter.isLoaded();
            if (!forLoadListener)
                isVideoReady = isVideoReady && ShowCapHelper.isUnderShowCap(mConfig);
            LogHelper.cpLogI("视频广告 isReady return " + isVideoReady + "");

        } catch (Exception e) {
            // Errors raised before the readiness result is computed leave isVideoReady false, so
            // the method returns false.
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("BeldedorRewardVideoWrapper isReady: "+e.getMessage());
            LogHelper.cpLogI("视频广告 isReady return " + false + "");
        }

        return isVideoReady;
    }



    protected BeldedorRewardVideoLoadCallback mAdsCallback;
    /**
     * The callback is kept in a field, so a call made while a poll is running replaces the
     * callback that poll will notify. If the first check fails, a main-looper Handler re-checks
     * every 5,000 ms with forceCheck false.
     */
    public void load(BeldedorRewardVideoLoadCallback callback) {
        mAdsCallback = callback;
        if (mAdsCallback == null) {
            LogHelper.cpLogE("请传入正确的AvidlyRewardVideoLoadCallback， 不要传入null");
        }else if (isReady(true, true)) {
            if (mAdsCallback != null)
                mAdsCallback.onLoadSuccessed();
        }else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper()) {
                    // Starts at 0 and is checked on each message. A failed check re-posts while
                    // the count is below 12. That gives 13 checks in all, the first at 5 s and the
                    // last at about 65 s, before onLoadFailed.
                    int attemptCount = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (isReady(true, false) && mAdsCallback != null) {
                            mAdsCallback.onLoadSuccessed();
                            // Clearing the field ends the poll, so the next load() builds a new
                            // handler with its count back at 0.
                            mHandler = null;
                        } else {
                            if (attemptCount < 12) {
                                attemptCount++;
                                // Re-posts only if this poll is still the active one in the field.
                                if (mHandler != null)
                                    mHandler.sendEmptyMessageDelayed(0, 5000);
                            } else {
                                if (mAdsCallback != null)
                                    mAdsCallback.onLoadFailed();
                                mHandler = null;
                            }
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }


    public void setBeldedorVideoAdListener(BeldedorRewardVideoAdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Needs a valid config and a non-empty caller placement; otherwise it returns at once and no
     * listener callback fires.
     */
    public void show(final String cpPlacement) {
        if (!initConfig())
            return;

        if (TextUtils.isEmpty(cpPlacement)) {
            LogHelper.cpLogW("请传入有效的广告位信息，用来以后统计用户行为");
            return;
        }

        // The show steps run on the main thread, where the ad adapter expects to show.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    mCpPlacement = cpPlacement;
                    // With show_ad off, the reward and close are delivered at once, and the
                    // tracking event carries an empty affiliate info.
                    if (!mConfig.isShowAd()) {
                        LogHelper.cpLogI("根据配置，不播放视频直接向用户发奖励");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("__aff_info", "");
                        params.put("__ad_id", mPlacement);
                        params.put("__cp_ad_id", mCpPlacement);
                        TrackingHelper.build().setKey("_NEW_RDA_SHOW_SKIP").addParams(params).log();
                        if (mAdListener != null) {
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();
                        }
                    } else if (isReady(true, true) && mRewardVideoAdapter != null) {
                        // The affiliate info is stored before show() so that the listener
                        // callbacks, which may fire during show, already see the network and the
                        // caller placement.
                        mTempAffInfo = mRewardVideoAdapter.getAffInfo();
                        try {
                            if (mTempAffInfo != null) {
                                mTempAffInfo.cpPlacement = mCpPlacement;
                                LogHelper.i("视频广告展示,联盟：" + mTempAffInfo.network);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("__aff_info", mTempAffInfo.trackingInfo);
                                params.put("__ad_id", mPlacement);
                                params.put("__cp_ad_id", mCpPlacement);
                                TrackingHelper.build().setKey("_NEW_RDA_SHOW").addParams(params).log();
                            }
                        } catch (Exception e) {}
                        mRewardVideoAdapter.show();
                        // The show is counted only after the adapter's show call returns without
                        // an exception, and ShowCapHelper.isUnderShowCap reads this count.
                        ShowCapHelper.recordShow(mConfig);
                    } else {
                        LogHelper.cpLogW("视频广告没有达到显示条件");
                    }
                } catch (Exception e) {
                    LogHelper.e(e.getMessage());
                    TrackingHelper.build().error("BeldedorRewardVideoWrapper show: "+e.getMessage());
                }            }
        });
    }

    /**
     * Starts the debug screen from the given Activity rather than from the wrapper's own context.
     */
    public void showVideoDebugActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BeldedorRewardVideoDebugActivity.class));
    }
}
