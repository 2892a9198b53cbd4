/*
 * Singleton whose onDestroy releases the BeldedorRewardVideoAd tied to the current AppActivity, so
 * AppActivity.getInstance must still be set when it runs.
 */
package org.cocos2dx.javascript;

import com.beldedor.ads.BeldedorRewardVideoAd;

public class SDKWrapper {
    private static SDKWrapper instance = null;

    public static SDKWrapper getInstance() {
        if (instance == null)
            instance = new SDKWrapper();
        return instance;
    }

    public void onDestroy() {
        BeldedorRewardVideoAd.getInstance(AppActivity.getInstance()).destroy();
    }
}
