/*
 * Runs a purchase through the Play Store billing service that GooglePay_Init binds. GooglePay_Buy
 * gets a buy intent from the bound service and starts it with GooglePay_RequestCode, and the host
 * activity must pass its results on to onActivityResult here. A successful result goes to
 * PostPurchase, which sends the purchase data, its signature and the order id read back from the
 * payload to the game server through TalvilinPHPAccess. GooglePay_QueryPurchased sends still-owned
 * purchases the same way, and mComsume consumes one once the server has verified it. mActivity is
 * set only by GooglePay_Init, and mService stays null until the connection callback fires.
 */
package com.google.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.talvilin.soccer.access.TalvilinCocosClientAccess;
import com.talvilin.soccer.access.TalvilinPHPAccess;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.utils.TalvilinUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app billing (API version 3): buys a product with the game's order id as payload,
 * hands each bought purchase to the game server to verify, and consumes what the server verified.
 */
public class GooglePlayInterface {
	/**
	 * Created on first use by getInstance, with no locking.
	 */
	private static GooglePlayInterface instance = null;
	/**
	 * Marks the buy flow's result, so onActivityResult ignores results that carry any other
	 * request code.
	 */
	private static final int GooglePay_RequestCode = 10001;

	private Activity mActivity;
	/**
	 * The remote billing interface. It is null before binding completes and again after the Play
	 * Store process disconnects.
	 */
	private IInAppBillingService mService;

	public static GooglePlayInterface getInstance() {
		if (instance == null) instance = new GooglePlayInterface();
		return instance;
	}

	private final ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the binder so that calls go to the Play Store process. This runs
			// some time after bindService returns, so a buy made right after GooglePay_Init can
			// still find mService null.
			mService = IInAppBillingService.Stub.asInterface(service);
			TalvilinUtils.getInstance().Log("GooglePlayInterface billing service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Dropping the reference makes GooglePay_Buy and GooglePay_QueryPurchased return early
			// instead of calling a dead binder. The binding itself is kept, so the system can call
			// onServiceConnected again later.
			mService = null;
		}
	};

	/**
	 * Must run before any other call here, because it records the activity that supplies the
	 * package name and starts the buy screen.
	 */
	public void GooglePay_Init(Activity activity) {
		mActivity = activity;
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package limits the bind to the Play Store app, since Android rejects an
		// implicit service intent that names no package.
		serviceIntent.setPackage("com.android.vending");
		// A false result means the service could not be bound. It is only logged, and mService
		// then stays null.
		boolean isBind = activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_Init bindService " + isBind);
	}

	/**
	 * orderID goes to getBuyIntent as the developer payload and comes back in the purchase JSON
	 * that PostPurchase reads.
	 */
	public void GooglePay_Buy(String productID, String orderID) {
		TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_Buy productID:" + productID + " orderID:" + orderID);
		if (mService == null) {
			TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_Buy billing service not connected");
			// With no service there is no buy screen, so the client's loading state is ended here,
			// as on each other failed path of this method.
			TalvilinCocosClientAccess.getInstance().ClientstopLoading();
			return;
		}
		try {
			// The API version and item type both come from TalvilinConfig, and the same values are
			// passed to getPurchases and consumePurchase.
			Bundle buyIntentBundle = mService.getBuyIntent(TalvilinConfig.SDK_Google_Wallet_API_Version, mActivity.getPackageName(),
					productID, TalvilinConfig.sDK_Google_Wallet_Type, orderID);
			// Code 0 is billing's OK. Any other code falls through to ClientstopLoading at the
			// end.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			TalvilinUtils.getInstance().Log("GooglePlayInterface getBuyIntent RESPONSE_CODE:" + response);
			if (response == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The outcome arrives later in onActivityResult under GooglePay_RequestCode. The
				// return skips ClientstopLoading because the purchase is still open.
				mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), GooglePay_RequestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (Exception e) {
			// A RemoteException, or a null BUY_INTENT that fails on getIntentSender, lands here
			// and is handled like a non-zero response.
			TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_Buy " + e.toString());
		}
		TalvilinCocosClientAccess.getInstance().ClientstopLoading();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != GooglePay_RequestCode) return;
		// A null intent gives -1, so the check below fails. An intent without RESPONSE_CODE counts
		// as 0.
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		TalvilinUtils.getInstance().Log("GooglePlayInterface onActivityResult resultCode:" + resultCode + " RESPONSE_CODE:" + response);
		// Both the activity result and the billing code must be OK. A user cancel arrives as
		// RESULT_CANCELED and only stops the loading.
		if (resultCode == Activity.RESULT_OK && response == 0) {
			PostPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		} else {
			TalvilinCocosClientAccess.getInstance().ClientstopLoading();
		}
	}

	// purchases bought earlier and not yet consumed go to the game server again
	public void GooglePay_QueryPurchased() {
		// Unlike GooglePay_Buy, this leaves the client's loading state alone.
		if (mService == null) {
			TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_QueryPurchased billing service not connected");
			return;
		}
		try {
			// The null continuation token asks for the first page of owned items, and no later
			// page is requested.
			Bundle ownedItems = mService.getPurchases(TalvilinConfig.SDK_Google_Wallet_API_Version, mActivity.getPackageName(),
					TalvilinConfig.sDK_Google_Wallet_Type, null);
			// A non-zero code returns without posting or logging anything.
			if (ownedItems.getInt("RESPONSE_CODE") != 0) return;
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_QueryPurchased owned:" + purchaseDataList.size());
			// The data and signature lists are paired by index, and each pair is posted to the
			// server in turn.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				PostPurchase(purchaseDataList.get(i), signatureList.get(i));
			}
		} catch (RemoteException e) {
			TalvilinUtils.getInstance().Log("GooglePlayInterface GooglePay_QueryPurchased " + e.toString());
		}
	}

	// the purchase's payload is the game's order id
	private void PostPurchase(String purchaseData, String dataSignature) {
		try {
			// developerPayload holds the orderID given to getBuyIntent. Purchase data that is not
			// JSON, or that lacks the field, is logged and not sent.
			String orderID = new JSONObject(purchaseData).getString("developerPayload");
			TalvilinPHPAccess.getInstance().PostGoogleWalletDataToPHPServer(purchaseData, dataSignature, orderID);
		} catch (JSONException e) {
			TalvilinUtils.getInstance().Log("GooglePlayInterface PostPurchase " + e.toString());
		}
	}

	// called by TalvilinPHPAccess once the game server has verified the purchase
	public void mComsume(String purchaseToken, String productID, String signatureData) {
		try {
			// Consuming by purchaseToken frees the product to be bought again. The response code
			// is only logged, and productID appears only in that log line.
			int response = mService.consumePurchase(TalvilinConfig.SDK_Google_Wallet_API_Version, mActivity.getPackageName(), purchaseToken);
			TalvilinUtils.getInstance().Log("GooglePlayInterface mComsume productID:" + productID + " RESPONSE_CODE:" + response);
		} catch (RemoteException e) {
			TalvilinUtils.getInstance().Log("GooglePlayInterface mComsume " + e.toString());
		}
	}
}
