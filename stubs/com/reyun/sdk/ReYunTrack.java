/*
 * Stand-in for the ReYun tracking SDK (an outside analytics service). It logs each call and keeps
 * each tracked event as "<call> <arguments>" in order, so that a run or a test can show what was
 * tracked.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReYunTrack {
    private static final String TAG = "ReYun";
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static void keep(String event) {
        Log.i(TAG, event);
        events.add(event);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        keep("init " + appKey + " " + channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        keep("login " + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        keep("register " + accountId);
    }

    public static void setEvent(String eventName) {
        keep("event " + eventName);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        keep("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
