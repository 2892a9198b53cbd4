/*
 * Stand-in for the Play Store's in-app billing service (API version 3) and its buy screen.
 * It answers unpaid: the buy screen returns "user cancelled" (RESPONSE_CODE 1) and nothing is
 * owned. Only test code may set `paid`; then the buy screen makes a purchase (its data JSON and
 * an RSA signature of it by the store's own key), which getPurchases lists until it is consumed.
 * Robolectric does not bind services of other packages by itself: the test or start runner hands
 * this service's binder to ShadowApplication.setComponentNameAndServiceForBindServiceForIntent
 * for the intent (action "com.android.vending.billing.InAppBillingService.BIND", package
 * "com.android.vending"), and plays the buy screen that the buy intent starts.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    public static boolean paid = false;
    // purchase token -> purchase data JSON, for the purchases owned and not yet consumed
    static final Map<String, String> owned = new ConcurrentHashMap<String, String>();
    private static KeyPair storeKey;

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent buy = new Intent(InAppBillingService.this, BuyActivity.class)
                        .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> data = new ArrayList<String>(owned.values());
                ArrayList<String> signatures = new ArrayList<String>();
                for (String purchase : data) signatures.add(sign(purchase));
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return answer;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
            }
        };
    }

    static synchronized String sign(String data) {
        try {
            if (storeKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(storeKey.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The store's buy screen: the user pays (tests only) or cancels.
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            if (!paid) {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
            } else {
                try {
                    String token = UUID.randomUUID().toString();
                    String purchase = new JSONObject()
                            .put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", getIntent().getStringExtra("packageName"))
                            .put("productId", getIntent().getStringExtra("sku"))
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                            .put("purchaseToken", token).toString();
                    owned.put(token, purchase);
                    setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", sign(purchase)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            finish();
        }
    }
}
