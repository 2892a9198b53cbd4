/*
 * Builds a text report on the reward video placement when the activity is created. It picks the
 * placement name from AdManager.useLocalDefault, prints the config and its show limits, then
 * checks the show delay, the show cap and whether any adapter is loaded.
 */
package com.beldedor.ads.wrapper.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.common.AdType;
import com.beldedor.ads.adapter.video.base.RewardVideoAdapter;
import com.beldedor.ads.manager.config.AdConfig;
import com.beldedor.ads.manager.config.AdManager;
import com.beldedor.ads.manager.show.ShowCapHelper;
import com.beldedor.ads.manager.show.ShowLimitConfig;
import com.beldedor.ads.manager.strategy.RequestStrategyFactory;

/**
 * Shows the reward video placement's config and whether a video is ready for it.
 */
public class BeldedorRewardVideoDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placement = AdManager.useLocalDefault ? "local_default" : "rewarded_video";
        // The key joins the ad type and the placement with an underscore, e.g.
        // REWARDVIDEO_rewarded_video.
        AdConfig config = AdManager.getInstance().getAdConfig(AdType.REWARDVIDEO + "_" + placement);
        StringBuilder text = new StringBuilder("Reward video placement: ").append(placement);
        // Null when init loaded no config or the config has no such key.
        if (config == null) {
            text.append("\nno config found");
        } else {
            ShowLimitConfig limit = config.getShowLimitConfig();
            String showOrder = limit == null ? null : limit.getShowOrder();
            text.append("\nshow_ad: ").append(config.isShowAd())
                    .append("\nmin_reward_watch_time: ").append(config.getMinRewardWatchTime()).append(" s")
                    .append("\nnetworks: ").append(config.getNetworks());
            if (limit != null)
                text.append("\nshow_delay: ").append(limit.getShowDelay()).append(" ms")
                        .append("\nshow_order: ").append(showOrder)
                        .append("\nshow_cap: ").append(limit.getShowCap());
            // Before init the timestamp is still 0, so this becomes the whole current epoch time
            // and the delay always reads as passed.
            long sinceInit = System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp();
            // The factory returns the cached strategy for this config, so peek sees the adapters
            // it already loaded; forceCheck hides adapters whose host is gone, and nothing is
            // loaded here.
            RewardVideoAdapter loaded = RequestStrategyFactory.create(config).peek(this, false, showOrder, true);
            // A placement without show limits has no delay, so it counts as passed.
            text.append("\nshow delay passed: ").append(limit == null || sinceInit >= limit.getShowDelay())
                    .append("\nunder show cap: ").append(ShowCapHelper.isUnderShowCap(config))
                    .append("\nloaded video: ").append(loaded == null ? "none" : loaded.getType());
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
