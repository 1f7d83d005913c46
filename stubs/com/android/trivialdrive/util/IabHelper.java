/*
 * Stand-in for the TrivialDrive in-app billing helper (IabHelper) and the Google Play store behind it.
 * The store's catalogue is read at each query from the JSON file named by the system property
 * "play.catalogue": an array of products {"sku", "price", "title", "description"}; without a
 * readable catalogue a query fails as the store's price list can't be reached. Setup succeeds and
 * the service stays connected until dispose. A purchase flow answers user-cancelled (no purchase)
 * unless a test has called setNextPurchasePaid(); a paid purchase is signed by the store and owned
 * until consumed. Answers come asynchronously, posted to the main looper.
 */
package com.android.trivialdrive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";
    /** The system property naming the store's catalogue file. */
    public static final String CATALOGUE_PROPERTY = "play.catalogue";

    // The store's side: the account's owned purchases by token, and the store's signing key.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    /**
     * A random key each run. Signatures are only consistent within one process.
     */
    private static final byte[] sStoreKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private static boolean sNextPurchasePaid;
    private static boolean sHoldNextPurchase;
    private static Runnable sHeldAnswer;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private String mDebugTag = "IabHelper";
    private boolean mSetupDone;
    private boolean mDisposed;

    /**
     * The key is ignored. The real helper keeps it to verify each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * TEST HOOK, for tests only: the user pays in the next purchase flow, which then gives an owned
     * Purchase instead of the user-cancelled answer.
     */
    public static void setNextPurchasePaid() {
        sNextPurchasePaid = true;
    }

    /**
     * TEST HOOK, for tests only: the next purchase flow's screen stays open (the app may go to the
     * background meanwhile); its answer comes only when the test calls releaseHeldPurchase().
     */
    public static void holdNextPurchase() {
        sHoldNextPurchase = true;
    }

    /** TEST HOOK, for tests only: the held purchase screen closes and its answer comes back. */
    public static void releaseHeldPurchase() {
        if (sHeldAnswer != null) {
            new Handler(Looper.getMainLooper()).post(sHeldAnswer);
            sHeldAnswer = null;
        }
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not Owned";
            // Codes 2–5 and 7 give "Unknown" here. The real helper names them.
            default: return code + ":Unknown";
        }
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, "In-app billing: " + msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                logDebug("setup finished");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** Whether setup ended in error: the stand-in's setup always succeeds. */
    public boolean isInitError() {
        return false;
    }

    public boolean isServiceConnected() {
        return mSetupDone && !mDisposed;
    }

    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
    }

    /**
     * No check that setup is done or another operation is running. The real helper throws
     * IllegalStateException in both cases.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase purchase = sNextPurchasePaid ? buy(sku, extraData) : null;
        sNextPurchasePaid = false;
        logDebug("purchase flow of " + sku + (purchase == null ? ": not paid" : ": paid"));
        Runnable answer = new Runnable() {
            public void run() {
                if (mDisposed) return;
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                            "User cancelled."), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        };
        if (sHoldNextPurchase) {
            sHoldNextPurchase = false;
            sHeldAnswer = answer;
        } else {
            mHandler.post(answer);
        }
    }

    /** The store records a paid purchase, signed with its key, as owned. */
    private Purchase buy(String sku, String developerPayload) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", mContext.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String data = json.toString();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sStoreKey, "HmacSHA256"));
            String signature = Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data, signature);
            sOwned.put(purchase.getToken(), purchase);
            return purchase;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase screen is not an activity here: no activity result is billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // A null list throws here. The real helper accepts null extra skus.
        final List<String> skus = new ArrayList<>(moreSkus);
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                Inventory inv = new Inventory();
                for (Purchase purchase : sOwned.values()) {
                    inv.addPurchase(purchase);
                }
                if (querySkuDetails) {
                    Map<String, JSONObject> catalogue = new HashMap<>();
                    try {
                        JSONArray products = new JSONArray(new String(Files.readAllBytes(
                                new File(System.getProperty(CATALOGUE_PROPERTY, "")).toPath()), StandardCharsets.UTF_8));
                        for (int i = 0; i < products.length(); i++) {
                            catalogue.put(products.getJSONObject(i).optString("sku"), products.getJSONObject(i));
                        }
                    } catch (Exception e) {
                        logDebug("catalogue unreadable: " + e);
                        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                                "Error refreshing inventory (querying prices of items)."), null);
                        return;
                    }
                    for (String sku : skus) {
                        if (catalogue.containsKey(sku)) inv.addSkuDetails(new SkuDetails(catalogue.get(sku)));
                    }
                }
                logDebug("inventory of " + skus);
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                if (sOwned.remove(purchase.getToken()) != null) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                            "Error consuming sku " + purchase.getSku()));
                }
            }
        });
    }
}
