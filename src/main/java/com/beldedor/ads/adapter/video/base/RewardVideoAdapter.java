package com.beldedor.ads.adapter.video.base;

import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;

/**
 * One network's reward video for one network key. The request strategy loads it; the wrapper
 * shows it and hears its events through the listener.
 */
public abstract class RewardVideoAdapter {
    protected RewardVideoListener mListener;

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    /** The network's name. */
    public abstract String getType();

    public abstract void load();

    /** False once destroyed or once its host is gone: the strategy then makes a new one. */
    public abstract boolean isValid();

    public abstract boolean isLoaded();

    public abstract AffInfo getAffInfo();

    public abstract void show();

    public abstract void destroy();
}
