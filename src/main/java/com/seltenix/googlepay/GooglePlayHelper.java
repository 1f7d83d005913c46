/*
 * Wraps Google Play in-app billing, through the IabHelper utility, as a single shared
 * BasePlatfromPay whose state lives mostly in static fields. getInstance binds the Cocos2d-x
 * activity and records whether Play services are available. SetGooglePlayListener must come before
 * any result, because every outcome is forwarded to that PayListener. sInitSDK runs the
 * asynchronous helper setup and can chain straight into a query or a purchase. Product ids are
 * collected for sQueryPayment, which queries them in batches, while the one bInQueryOrPay flag
 * keeps query, purchase and consume from overlapping. Purchases go to the listener as paySuccess,
 * and the caller then calls doVerifyPurchaseSuccess to consume them, with most results posted back
 * onto the GL thread.
 */
package com.seltenix.googlepay;

import android.content.Intent;

import com.android.trivialdrive.util.IabHelper;
import com.android.trivialdrive.util.IabResult;
import com.android.trivialdrive.util.Inventory;
import com.android.trivialdrive.util.Purchase;
import com.android.trivialdrive.util.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.rallafen.pay.BasePlatfromPay;
import com.rallafen.pay.PayListener;
import com.seltenix.frame.utils.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

/**
 * Only getInstance can create the instance, but most state is static, so every reference sees the
 * same flags, helper and product lists.
 */
public class GooglePlayHelper extends BasePlatfromPay {
    /**
     * Replaced on every getInstance call, and used to post work to the UI and GL threads and to
     * read localized strings.
     */
    private static Cocos2dxActivity appActivity;
    private static final String TAG = "GooglePlayHelper";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // The helper object
    private static IabHelper mHelper;
    /**
     * Set only by checkPlayServices. Every public entry point checks it first and reports a "not
     * supported" failure when it is false.
     */
    private static boolean bSupported = false;
    /**
     * True only after a setup callback succeeds. It is cleared when sInitSDK starts a new setup
     * and in sOnDestroy, and sPay and sQueryPayment report error -2 while it is false.
     */
    private static boolean bInit = false;
    /**
     * One busy flag for query, purchase and consume. It is set before each asynchronous helper
     * call and cleared in that call's listener, so a second operation started meanwhile fails fast
     * instead of reaching the helper.
     */
    private static boolean bInQueryOrPay = false;
    private static GooglePlayHelper googlePlayHelper = null;
    private static PayListener googlePlayListener;
    /**
     * Created only in a successful setup callback, so sAddQueryProductID drops ids given before
     * the first successful setup. It is kept across later re-setups.
     */
    private static List<String> lSkuList = null;
    private static List<String> lSkuUnCousableList = null;

    List<Purchase> purchaseList=null;
    /**
     * Number of query batches still to run after the first, computed as lSkuList.size() /
     * listMostCount in sQueryPayment and decremented per follow-up batch.
     */
    int listCount=0;
    /**
     * Batch size for inventory queries: at most this many ids are sent to queryInventoryAsync at
     * once.
     */
    int listMostCount=15;//查询商品每组最多的个数限制
    /**
     * Number of follow-up batches already issued. Each batch starts at listMostCount * queryCount,
     * and the counter returns to 0 when the chain ends or fails.
     */
    int queryCount=0;//查询次数统计

    private int operationCount = 1;
    /**
     * Guards against overlapping setups: true from the start of sInitSDK until the setup callback
     * runs. A call made in between does nothing and gets no callback.
     */
    private boolean bIsInit = false;

    private GooglePlayHelper() {
    }

    /**
     * Returns null for a null activity without touching any state. Otherwise it rebinds the
     * activity and rechecks Play services on every call, so the device-support flag reflects the
     * latest activity passed.
     */
    public static GooglePlayHelper getInstance(Cocos2dxActivity activity) {
        if (activity == null) {
            return null;
        }
        if (googlePlayHelper == null) {
            googlePlayHelper = new GooglePlayHelper();
        }

        SetActivity(activity);
        return googlePlayHelper;
    }

    private static void SetActivity(Cocos2dxActivity activity) {
        appActivity = activity;
        checkPlayServices(activity);
    }

    /**
     * A null activity leaves bSupported unchanged. Any result other than ConnectionResult.SUCCESS
     * counts as unsupported.
     */
    public static void checkPlayServices(Cocos2dxActivity activity) {
        if (activity != null) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(activity);
            if (result != ConnectionResult.SUCCESS) {
                Log.i(TAG, "This device is not supported");
                bSupported = false;
            } else {
                Log.i(TAG, "This device is supported PlayServices");
                bSupported = true;
            }
        }
    }

    @Override
    public boolean isInitError() {
        // Reports no error when the helper has not been created yet.
        return mHelper == null ? false : mHelper.isInitError();
    }

    /**
     * The number of varargs chooses what happens after setup. With 0 only the init callbacks run.
     * With 1, sQueryPayment follows, as in sQueryPayment's own sInitSDK("sQueryPayment"). With 2,
     * sPay(operationType[0], operationType[1]) follows, and each path's failures go to its own
     * listener method.
     */
    @Override
    public void sInitSDK(final String... operationType) {
        if (!bIsInit) {
            bIsInit = true;
            // Cleared so sPay and sQueryPayment treat the SDK as not ready until this setup
            // succeeds.
            bInit = false;
            Log.e(TAG,"bIsInit :"+ bIsInit);
            Log.i(TAG, "initSdk");
            if (appActivity == null) {
                Log.v(TAG, "sActivity is null");

                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        InitFailed("sActivity is null", -1);
                    }
                });
            } else {
                if (!bSupported) {
                    Log.d(TAG, "initSdk error, This device is not supported");

                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unsupported device is reported as init failure code -2, with the
                            // localized google_server text.
                            InitFailed(appActivity.getString(R.string.google_server), -2);
                        }
                    });
                } else {

                    String base64EncodedPublicKey = "";

                    // Create the helper, passing it our context and the public key to verify signatures with
                    Log.d(TAG, "Creating IAB helper.");

                    // The helper is created once and reused by every later re-setup until
                    // sOnDestroy disposes it.
                    if (mHelper == null) mHelper = new IabHelper(appActivity, base64EncodedPublicKey);


                    // enable debug logging (for a production application, you should set this to false).
                    mHelper.enableDebugLogging(true, TAG);

                    // Start setup. This is asynchronous and the specified listener
                    // will be called once setup completes.
                    Log.d(TAG, "Starting setup.");
                    // Setup completes later through this listener. Nothing after startSetup in
                    // this method may rely on the helper being ready.
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                        @Override
                        public void onIabSetupFinished(final IabResult result) {
                            Log.d(TAG, "Setup finished.");
                            // Cleared on both success and failure, so a later sInitSDK call can
                            // run setup again.
                            bIsInit = false;
                            if (!result.isSuccess()) {
                                // Oh noes, there was a problem.
                                Log.d(TAG, "Problem setting up in-app billing: " + result);
                                Log.d(TAG, "getMessage: " + result.getMessage());
                                Log.d(TAG, "getResponse: " + result.getResponse());

                                // Failure is reported on the GL thread, through the callback
                                // family of the operation that requested the setup.
                                appActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(operationType.length == 0){
                                            //调用初始化失败

                                            Log.e(TAG, "调用失败初始化");
                                            if(result != null){

                                                // Response 3 with a "Billing Unavailable" message is
                                                // shown as the localized google_account text. Any
                                                // other failure passes the helper's own message and
                                                // response code through.
                                                if(3 == result.getResponse() && result.getMessage() != null && result.getMessage().contains("response: 3:Billing Unavailable")){
                                                    GooglePlayHelper.this.InitFailed(appActivity.getString(R.string.google_account),result.getResponse());
                                                }else{
                                                    GooglePlayHelper.this.InitFailed(result.getMessage(),result.getResponse());
                                                }
                                            }
                                        }else if(operationType.length == 1){
                                            //调用失败查询
                                            Log.e(TAG, "调用失败查询");
                                            if(result != null){

                                                if(3 == result.getResponse() && result.getMessage() != null && result.getMessage().contains("response: 3:Billing Unavailable")){
                                                    GooglePlayHelper.this.QueryPaymentFailed(appActivity.getString(R.string.google_account),result.getResponse());
                                                }else{
                                                    GooglePlayHelper.this.QueryPaymentFailed(result.getMessage(),result.getResponse());
                                                }
                                            }

                                        }else if(operationType.length == 2){
                                            //调用失败支付
                                            Log.e(TAG, "调用失败支付");

                                            if(result!= null){
                                                if(3 == result.getResponse() && result.getMessage() != null && result.getMessage().contains("response: 3:Billing Unavailable")){
                                                    GooglePlayHelper.this.payFailed(appActivity.getString(R.string.google_account),result.getResponse());
                                                }else{
                                                    GooglePlayHelper.this.payFailed(result.getMessage(),result.getResponse());
                                                }
                                            }


                                        }
                                    }
                                });

                                return;
                            }

                            // The lists are created only after the first successful setup and
                            // kept, with their ids, across later setups.
                            if (null == lSkuList) {
                                lSkuList = new ArrayList<String>();
                            }
                            if (null == lSkuUnCousableList) {
                                lSkuUnCousableList = new ArrayList<String>();
                            }
                            // Set before the follow-up call so that sQueryPayment or sPay pass
                            // their bInit check.
                            bInit = true;
                            if(operationType.length == 0) {
                                //初始化成功

                                InitSuccess();
                            }else if(operationType.length == 1){
                                //初始化成功并查询

                                Log.e(TAG, "调用成功查询");
                                // Called from the setup callback. sQueryPayment posts its own work
                                // to the UI thread, so the thread this runs on does not matter.
                                sQueryPayment();
                            }else if(operationType.length == 2){
                                //初始化成功并支付

                                Log.e(TAG, "调用成功支付");
                                // Index 0 is the product id and index 1 the consume stream id,
                                // matching how sPay passes them to sInitSDK.
                                sPay(operationType[0],operationType[1]);

                            }

                        }
                    });
                }
            }
        }

    }

    @Override
    public void sPay(String sProductID, String sConsumeStreamID) {


        super.sPay(sProductID, sConsumeStreamID);
        // Failure codes from this method: -1 unsupported device, -2 not initialized, -3 another
        // query or pay in progress. A disconnected service triggers a re-setup instead.
        if (!bSupported) {
            Log.i(TAG, "Pay error, This device is not supported");
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    payFailed(appActivity.getString(R.string.google_server), -1);
                }
            });
        } else if (mHelper == null || !bInit) {
            appActivity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "Pay fail, not init");
                    payFailed(appActivity.getString(R.string.google_account), -2);
                }
            });
        } else if (!mHelper.isServiceConnected()) {
            Log.e(TAG,appActivity.getString(R.string.google_serverConnected));
            // Re-runs setup with both ids, so a successful setup calls sPay again with the same
            // arguments. Setup failure is reported through payFailed.
            sInitSDK(sProductID, sConsumeStreamID);
        } else {
            if (bInQueryOrPay) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Pay fail, has in query payment");
                        payFailed(appActivity.getString(R.string.google_pay), -3);

                    }
                });
            } else {

                Log.e(TAG, "bInQueryOrPay ++sPay:" + bInQueryOrPay);
                // Set before launching the flow and cleared by mPurchaseFinishedListener on every
                // outcome.
                bInQueryOrPay = true;
                Log.e(TAG, "bInQueryOrPay ++sPay:" + bInQueryOrPay);
                // sConsumeStreamID goes in as the developer payload. doVerifyPurchase later reads
                // it back through purchase.getDeveloperPayload as the consume stream id.
                mHelper.launchPurchaseFlow(appActivity, sProductID, RC_REQUEST,
                        mPurchaseFinishedListener, sConsumeStreamID);
            }

        }
    }

    /**
     * Only the product id is used: price, title and description are ignored. The three listed ids
     * are skipped, and duplicates are kept here and removed later by sQueryPayment.
     */
    @Override
    public void sAddQueryProductID(String sProductID, float fPrice, String sTitle, String sDescription) {
        Log.d(TAG,"调用添加商品----------LKCTEST9");
        if (lSkuList != null) {
            Log.d(TAG, "addQueryProductID = " + sProductID);
            if ("WatchVideo".equals(sProductID) || "ShareDiamonds".equals(sProductID)||"com.single.slotomania.removead".equals(sProductID)) {
                Log.d(TAG, sProductID + " 过滤成功");
            } else {
                lSkuList.add(sProductID);
            }
        } else {
            Log.d(TAG, "add ProductID error,lSkuList is null");
        }
    }

    //不可消耗商品
    public static void AddQueryNotConProductID(final String sProductID) {
        // Uses the activity known to Cocos2dxHelper rather than appActivity. Unsupported or
        // not-initialized cases only log and produce no failure callback.
        final Cocos2dxActivity sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        if (null == sActivity) {
            Log.v(TAG, "AddQueryNotConProductID sActivity = null");
        } else {
            if (!bSupported) {
                Log.i(TAG, "AddQueryNotConProductID error, This device is not supported");
                sActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "AddQueryNotConProductID fail, not supported");
                    }
                });
            } else {
                Log.v(TAG, "AddQueryNotConProductID runOnUiThread");
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Checked on the UI thread, so the helper must already be set up by the
                        // time this runnable runs, not just when the method is called.
                        if (mHelper != null && bInit) {
                            Log.d(TAG, "AddQueryNotConProductID = " + sProductID);
                            if (null != lSkuUnCousableList) {
                                lSkuUnCousableList.add(sProductID);
                            }
                            if (null != sProductID) {
                                // Added to the main query list as well, so non-consumable ids are
                                // queried together with the others.
                                lSkuList.add(sProductID);
                            }

                        } else {
                            sActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "AddQueryNotConProductID fail, not init");
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    /**
     * Failure codes from this method: -1 unsupported device or busy, -2 not initialized. A
     * disconnected service triggers a re-setup whose success calls this method again.
     */
    @Override
    public void sQueryPayment() {
        Log.i(TAG, "sQueryPayment-----------LKCTEST9");
        if (!bSupported) {
            Log.i(TAG, "queryPayment error, This device is not supported");
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,appActivity.getString(R.string.google_server));
                    QueryPaymentFailed(appActivity.getString(R.string.google_server), -1);
                }
            });
        } else {
            Log.v(TAG, "queryPayment runOnUiThread");
            // All readiness checks and the query start run on the UI thread, so state is read when
            // the runnable runs.
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mHelper == null || !bInit){
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, appActivity.getString(R.string.google_account));
                                QueryPaymentFailed(appActivity.getString(R.string.google_account), -2);
                            }
                        });
                    } else if (!mHelper.isServiceConnected()) {
                        Log.e(TAG,appActivity.getString(R.string.google_serverConnected));
                        // A single argument tells sInitSDK to chain into sQueryPayment after a
                        // successful setup.
                        sInitSDK("sQueryPayment");
                    }else if (bInQueryOrPay) {
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, appActivity.getString(R.string.google_pay));
                                QueryPaymentFailed(appActivity.getString(R.string.google_pay), -1);
                            }
                        });
                    } else {

                        Log.e(TAG, "bInQueryOrPay ++sQueryPayment:" + bInQueryOrPay);

                        bInQueryOrPay = true;

                        Log.e(TAG, "bInQueryOrPay ++sQueryPayment:" + bInQueryOrPay);
                        if (null == lSkuList) {
                            Log.d(TAG, "add ProductID error,lSkuList is null");
                        } else {
                            // Removes duplicates in place, keeping each id's first position, so
                            // batch boundaries are computed on the deduplicated list.
                            removeDuplicate(lSkuList);
                            for(int i=0;i<lSkuList.size();i++){
                                Log.d(TAG,"lSkuList的长度为："+lSkuList.size()+"lSkuList的值为:"+lSkuList.get(i));
                            }
                            Log.d(TAG, "Setup successful. Querying inventory.");

                            //如果支付商品过多并分割
                            listCount = lSkuList.size()/listMostCount;

                            if(listCount==0){
                                mHelper.queryInventoryAsync(true, lSkuList, mGotInventoryListener);
                            }else{
                                // subList is a view backed by lSkuList, so adding to lSkuList
                                // while a batch is pending invalidates that view.
                                List<String> skuBatch=lSkuList.subList(0,listMostCount);//初始化并加载第一组数据
                                mHelper.queryInventoryAsync(true, skuBatch, mGotInventoryListener);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards one SKU's id, price, title and description to the listener.
     */
    private void doNotifySkuDetails(SkuDetails skuDetail) {
        NotifySkuDetails(skuDetail.getSku(), skuDetail.getPrice(), skuDetail.getTitle(), skuDetail.getDescription());
    }

    /**
     * Performs no local signature check: the raw JSON and signature go to the listener through
     * paySuccess with an empty user id, and the developer payload acts as the consume stream id.
     */
    private void doVerifyPurchase(Purchase purchase) {
        final String sPurchaseData = purchase.getOriginalJson();
        final String sSignature = purchase.getSignature();
        final String sProductId = purchase.getSku();
        final String sOrderId = purchase.getOrderId();
        final String sConsumeStreamId = purchase.getDeveloperPayload();

        paySuccess(sProductId, sConsumeStreamId, "", sOrderId, sPurchaseData,
                sSignature);
    }

    /**
     * Rebuilds the purchase from its JSON and signature; the Purchase constructor can throw
     * JSONException. If another operation is running, the attempt is reported as consume error -1
     * and nothing is consumed.
     */
    @Override
    public void doVerifyPurchaseSuccess(String sPurchaseData, String sSignature,
                                        String sProductId, String sOrderId, String sConsumeStreamId)
            throws JSONException {
        Log.d(TAG, "Purchase is gas. Starting gas consumption.");
        final Purchase purchase = new Purchase("inapp", sPurchaseData, sSignature);
        Log.v(TAG, "doVerifyPurchaseSuccess runOnUiThread");
        // The busy flag is set here and cleared in mConsumeFinishedListener when consumption ends.
        if (bInQueryOrPay == false) {
            Log.e(TAG, "bInQueryOrPay ++doVerifyPurchaseSuccess:" + bInQueryOrPay);
            bInQueryOrPay = true;
            Log.e(TAG, "bInQueryOrPay ++doVerifyPurchaseSuccess:" + bInQueryOrPay);
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            });
        } else {
            Log.e(TAG, "doVerifyPurchaseSuccess重复操作");
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, appActivity.getString(R.string.google_pay));
                    onConsumeError(-1, appActivity.getString(R.string.google_pay));
                }
            });
        }

    }

    /**
     * 调用前应该先判断
     * 判断网络连接是否连接,是否支持谷歌,是否初始化，是否服务连接
     *
     * @param purchase
     */
    public void doVerifyPurchaseSuccess(final Purchase purchase) {

        if (!bSupported)
        {
            Log.i(TAG, "doVerifyPurchaseSuccess error, This device is not supported");
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    bInQueryOrPay = false;
                    Log.e(TAG, "bInQueryOrPay++doVerifyPurchaseSuccess :" + bInQueryOrPay);
                    payFailed("Pay error, This device is not supported", -1);
                }
            });

        } else if (mHelper == null) {

            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    bInQueryOrPay = false;
                    Log.e(TAG, "bInQueryOrPay++doVerifyPurchaseSuccess :" + bInQueryOrPay);
                    payFailed("mHelper is null", -4);
                }
            });

        } else {
            Log.v(TAG, "doVerifyPurchaseSuccess runOnUiThread");

            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                }
            });

        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(final IabResult result,
                                             Inventory inventory)
        {
            bInQueryOrPay = false;
            Log.e(TAG, "bInQueryOrPay ++onQueryInventoryFinished:" + bInQueryOrPay);

            // Is it a failure?
            if (result.isFailure()) {

                Log.d(TAG, "Failed to query inventory: " + result);

                // A failure resets the batch counters, so the next sQueryPayment starts again from
                // the first batch.
                queryCount = 0;
                purchaseList = null;

                listCount = 0;

                appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        if (result != null) {
                            // Known message texts are mapped to localized strings. Anything else
                            // passes the helper's message and response code.
                            if (result.getMessage() != null && result.getMessage().contains("querying prices of items")) {
                                QueryPaymentFailed(appActivity.getString(R.string.google_serverConnected), result.getResponse());
                                return;
                            }

                            if (result.getMessage() != null && result.getMessage().contains("Remote exception while refreshing inventory")) {
                                QueryPaymentFailed(appActivity.getString(R.string.google_serverRAM), result.getResponse());
                                return;
                            }

                            QueryPaymentFailed(result.getMessage(), result.getResponse());
                        }
                    }
                });
                return;
            }

            // SKU details are reported for every batch as it arrives, before the next batch is
            // chosen.
            for (SkuDetails skuDetail : inventory.getAllSkuDetails()) {
                doNotifySkuDetails(skuDetail);
            }


            // 只要不为0就一直调用
            if (listCount!=0) {
                queryCount++;//累加一次
                bInQueryOrPay = true;

                // 如果大于最大限量
                if((lSkuList.size()-(listMostCount*queryCount))>listMostCount){

                   List<String> skuBatch=lSkuList.subList(listMostCount*queryCount,(listMostCount*queryCount)+listMostCount);//分割商品ID至多为listMostCount组
                   mHelper.queryInventoryAsync(true, skuBatch, mGotInventoryListener);
                   listCount--;
               }else{
                    // Last batch: it runs to the end of the list, and listCount then reaches 0, so
                    // the next callback ends the chain.
                    List<String> skuBatch=lSkuList.subList(listMostCount*queryCount,lSkuList.size());

                   mHelper.queryInventoryAsync(true, skuBatch, mGotInventoryListener);
                   listCount--;
               }

            } else {
                queryCount=0; //最后一次调用完成的清空累加次数

                // Purchases are forwarded only from the final callback's inventory, and each one
                // goes to the listener as a paySuccess.
                for (Purchase purchase : inventory.getAllPurchases()) {
                    doVerifyPurchase(purchase);
                }

                Log.d(TAG, "Query inventory finished.");

                // QueryPaymentSuccess is posted to the GL thread after the paySuccess calls above
                // have already run on this thread.
                appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        QueryPaymentSuccess();

                        purchaseList=null;
                    }
                });

            }
        }
    };


    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Cleared before any branch, so a new query or pay can start whatever the outcome.
            bInQueryOrPay = false;
            if (purchase == null) {
                Log.e(TAG, "bInQueryOrPay ++OnIabPurchaseFinishedListener:" + bInQueryOrPay);
                Log.d(TAG, "Purchase is Failed,purchase is null------------LKCTEST9");
                if (result != null) {
                    //点击了取消
                    if ((result.getMessage() != null && result.getMessage().contains("canceled")) || (result.getMessage() != null && result.getMessage().contains("cancelled"))) {
                        Log.d(TAG, "取消");
                        appActivity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                payCancel(result.getMessage());
                            }
                        });

                        return;
                    }
                    if (result.getMessage() != null && result.getMessage().contains("Unable to buy item")) {
                        appActivity.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {

                                payFailed(appActivity.getString(R.string.google_Consume), result.getResponse());
                            }
                        });
                        return;
                    }
                }
                appActivity.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        payFailed(result.getMessage(), result.getResponse());
                    }
                });
            } else if (result.isFailure()) {

                Log.d(TAG, "Purchase is Failed------------LKCTEST9");
                Log.e(TAG, "bInQueryOrPay ++OnIabPurchaseFinishedListener:" + bInQueryOrPay);

                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        payFailed(result.getMessage(), -6);
                    }
                });
            } else {
                Log.d(TAG, "Purchase is Success------------LKCTEST9");

                // Called directly on the listener's thread, not posted to the GL thread.
                doVerifyPurchase(purchase);
            }

        }

    };

    // Called when consumption is complete
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, final IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            bInQueryOrPay = false;
            Log.e(TAG, "bInQueryOrPay ++OnConsumeFinishedListener:" + bInQueryOrPay);
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        Log.d(TAG, "Consumption successful. Provisioning.");

                        onConsumeSuccess(purchase.getSku(), purchase.getOrderId(), purchase.getDeveloperPayload());
                    } else {
                        Log.e(TAG, "Error while consuming: " + result);
                        if (result.getMessage() != null && result.getMessage().contains("response: 6:Error")) {
                            // 消耗道具错误后的处理
                            onConsumeError(result.getResponse(), result.getMessage());
                        } else {
                            //消耗道具错误
                            onConsumeError(result.getResponse(), result.getMessage());
                        }


                    }
                    Log.d(TAG, "End consumption flow.");
                }
            });

        }
    };


    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void sOnDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (lSkuList != null) {
            lSkuList.clear();
            lSkuList = null;
        }

        if (lSkuUnCousableList != null) {
            lSkuUnCousableList.clear();
            lSkuUnCousableList = null;
        }
        bInit = false;
        bIsInit = false;
        bInQueryOrPay = false;
    }

    @Override
    public boolean sOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);


        // Pass on the activity result to the helper for handling
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mutates and returns the same list, keeping first occurrences in order. For example [a, b, a,
     * c] becomes [a, b, c].
     */
    public static List<String> removeDuplicate(List<String> list)  {
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Same in-place deduplication, with duplicates decided by Purchase's equals and hashCode.
     */
    public static List<Purchase> removePurchaseDuplicate(List<Purchase> list)  {
        Set set = new LinkedHashSet<Purchase>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }




    /**
     * This and the callback methods below only log and forward to the static googlePlayListener,
     * so SetGooglePlayListener must have been called before any of them run.
     */
    @Override
    public void InitSuccess() {
        Log.i(TAG, "初始化成功处理");
        googlePlayListener.OnInitSuccessCallBack();
    }

    @Override
    public void InitFailed(String sMessage, int iErrorCode) {
        Log.i(TAG, "初始化失败处理------LKC");
        googlePlayListener.OnInitFailedCallBack(sMessage, iErrorCode);
    }

    @Override
    public void paySuccess(String sProductId, String sConsumeStreamId,
                           String sUserID, String sOrderId, String sPurchaseData,
                           String sSignature) {
        Log.i(TAG, "支付成功回调处理");
        googlePlayListener.OnPaySuccessCallBack(sProductId, sConsumeStreamId,
                sUserID, sOrderId, sPurchaseData, sSignature);
    }

    @Override
    public void payFailed(String sErrorMsg, int iErrorCode) {
        Log.i(TAG, "支付失败回调处理");
        googlePlayListener.OnPayFailedCallBack(sErrorMsg, iErrorCode);
    }

    @Override
    public void payCancel(String sErrorMsg) {
        Log.i(TAG, "支付取消回调处理");
        googlePlayListener.OnPayCancelCallBack(sErrorMsg);
    }

    @Override
    public void QueryPaymentFailed(String sErrorMsg, int iErrorCode) {
        Log.i(TAG, "查询失败回调处理");
        googlePlayListener.OnQueryPaymentFailedCallBack(sErrorMsg, iErrorCode);
    }

    @Override
    public void QueryPaymentSuccess() {
        Log.i(TAG, "查询成功回调处理");
        googlePlayListener.OnQueryPaymentSuccessCallBack();
    }

    @Override
    public void NotifySkuDetails(String sProductId, String sPrice, String sTitle,
                                 String sDescription) {
        Log.i(TAG, "查询商品成功信息");
        googlePlayListener.OnNotifySkuDetailsCallBack(sProductId, sPrice,
                sTitle, sDescription);
    }


    // 发送消耗商品成功消息
    public void onConsumeSuccess(String sProductId, String sOrderId,
                                 String sConsumeStreamId) {
        Log.i(TAG, "消耗商品成功信息");
        googlePlayListener.onConsumeSuccess(sProductId, sOrderId, sConsumeStreamId);
    }


    // 发送消耗商品失败消息
    public void onConsumeError(int iError, String sMessage) {
        Log.i(TAG, "消耗商品失败信息");
        googlePlayListener.onConsumeError(iError, sMessage);
    }


    @Override
    public void SetGooglePlayListener(PayListener googlePlayListener) {
        // Writes the static field, so the listener is shared by every reference to this class and
        // replaced by each call.
        this.googlePlayListener = googlePlayListener;
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
