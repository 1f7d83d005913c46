/*
 * Connects a Cocos2d-x game to Facebook login, Graph API profile and friends queries, and an
 * in-app payment platform, and reports results back to the game. getInstance binds the single
 * instance to the activity, takes the payment platform from PayInstance, and installs a
 * PayListener that forwards payment events to Protocol on the GL thread. Pay success and failure
 * go to a test listener instead when one is set. onCreate must run before login and
 * onActivityResult, because it creates the callback manager and hidden login button they use.
 * Login reuses the current access token and a profile cached in SharedPreferences, or fetches and
 * caches the profile. onResume arms a 5-second timeout that reports a payment as failed if it is
 * still pending.
 */
package com.seltenix.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.rallafen.pay.BasePlatfromPay;
import com.rallafen.pay.PayListener;
import com.seltenix.frame.utils.Log;
import com.seltenix.onlinegeneral.BasePlatform;
import com.seltenix.onlinegeneral.Protocol;
import com.seltenix.onlinegeneral.test.TestListener;
import com.seltenix.pay.PayInstance;
import com.umeng.social.UMSocialController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.FaceBookInfo;
import org.cocos2dx.lib.FileStoreUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the profile fields (userName, email, gender, nationality) that the login paths fill and
 * the getters return, plus the running friends list built across paged Graph requests.
 */
public class Platform extends BasePlatform {

    private final static String TAG = Protocol.class.getName();
    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object and its null check never fails in the code here.
     */
    private static Platform mPlatform = new Platform();

    private Platform() {

    }

    /**
     * Each call rebinds the activity, replaces productList with an empty map, and builds a new
     * PayListener that replaces the static one. Calling it again with another activity redirects
     * every later payment callback to that activity's GL thread.
     */
    public static Platform getInstance(final Cocos2dxActivity appActivity) {

        if (mPlatform != null) {
            mPlatform.SetActivity(appActivity);
            mPlatform.SetHashMap();
        }
        // payPlatform and payListener are static, so the last getInstance call decides which
        // payment platform every method below delegates to.
        payPlatform = PayInstance.getPlatformInstance(appActivity);
        payListener = new PayListener() {

            public void OnInitSuccessCallBack() {
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnInitSuccessCallBack();
                    }
                });
            }

            public void OnInitFailedCallBack(final String sErrorMsg, final int iErrorCode) {
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnInitErrorCallBack(sErrorMsg, iErrorCode);
                    }
                });
            }

            public void OnPaySuccessCallBack(final String sProductId, final String sConsumeStreamId, final String sUserID, final String sOrderId, final String sPurchaseData,
                                             final String sSignature) {
                // Clears the pending-payment flag first, so the timeout armed in onResume finds it
                // false and does not also report a failure for this payment.
                payPlatform.isPay = false;
                // When a test listener is set, the result goes through paySuccess, which calls the
                // test listener on the current thread and skips Protocol.
                if (mPlatform.testListener != null) {
                    mPlatform.paySuccess(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
                    return;
                }
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnPaySuccessCallBack(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
                    }
                });
            }

            public void OnPayFailedCallBack(final String sErrorMsg, final int iErrorCode) {
                payPlatform.isPay = false;
                if (mPlatform.testListener != null) {
                    mPlatform.payFailed(sErrorMsg, iErrorCode);
                    return;
                }
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnPayFailedCallBack(sErrorMsg, iErrorCode);
                    }
                });
            }

            public void OnPayCancelCallBack(final String sErrorMsg) {
                Log.e("测试 cancel", "11111111111");
                // Cancel clears the flag like success and failure but has no test-listener branch,
                // so it always reaches Protocol.
                payPlatform.isPay = false;
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnPayCancelCallBack(sErrorMsg);
                    }
                });
            }

            public void OnQueryPaymentFailedCallBack(final String sErrorMsg, final int iErrorCode) {

                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnQueryPaymentFailedCallBack(sErrorMsg, iErrorCode);
                    }
                });
            }

            public void OnQueryPaymentSuccessCallBack() {

                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnQueryPaymentSuccessCallBack();
                    }
                });
            }

            public void OnNotifySkuDetailsCallBack(final String sProductId, final String sPrice, final String sTitle, final String sDescription) {
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnNotifySkuDetailsCallBack(sProductId, sPrice, sTitle, sDescription);
                    }
                });
            }

            public void onConsumeSuccess(final String sProductId, final String sOrderId, final String sConsumeStreamId) {

                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnConsumeSuccess(sProductId, sOrderId, sConsumeStreamId);
                    }
                });

            }

            @Override
            public void onConsumeError(final int iErrorCode, final String sMessage) {
                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnConsumeError(iErrorCode, sMessage);
                    }
                });

            }

            // A restored purchase is reported as a normal pay success and then as restore success,
            // both inside one GL-thread runnable, so the game always sees them in that order.
            public void onRestore(final String sProductId, final String sConsumeStreamId, final String sUserID, final String sOrderId, final String sPurchaseData, final String sSignature) {

                appActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        Protocol.OnPaySuccessCallBack(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
                        Protocol.OnRestorePaymentSuccessCallBack();
                    }
                });


            }
        };
        // Until this registration the payment platform has no listener to call, so init and pay
        // results from it are only delivered after getInstance.
        payPlatform.SetGooglePlayListener(payListener);

        return mPlatform;
    }

    /**
     * Any products added to the previous map are discarded; the map starts empty after every
     * getInstance.
     */
    public void SetHashMap() {
        productList = new HashMap<String, ProductInfo>();
    }


    /**
     * Once the listener is non-null, pay success and failure bypass Protocol and go to it through
     * paySuccess and payFailed.
     */
    @Override
    public void SetJavaListener(TestListener listener) {
        Log.i(TAG, "+++++SetJavaListener");
        testListener = listener;
    }

    private CallbackManager callbackManager;
    private LoginButton mLoginButton;
    /**
     * Page size for friends: the first request asks for "friends.limit(25)" and each follow-up
     * page sends limit=25, so 60 friends arrive in pages of 25, 25 and 10.
     */
    private int limitCount = 25;
    private String userName = "";
    private String email = "";
    private String gender = "";
    private String nationality = "";//英文国籍简写
    private static PayListener payListener;
    private static BasePlatfromPay payPlatform;
    private String userId;
    private JSONArray friendsArray;
    private String sPlatformType = "facebook";
    /**
     * Static and public, and rewritten on every profile load: true when the loaded name is
     * non-empty, false when it is empty.
     */
    public static boolean isCanGetUserName = true;

    /**
     * 获取是否可以获取用户名
     */
    @Override
    public boolean isCanGetUserName() {

        return isCanGetUserName;
    }

    /**
     * Set only by the login paths below and cleared by logout, cancel and error; isLogined()
     * returns it unchanged.
     */
    public boolean isLogined = false;
    HashMap<String, ProductInfo> productList = null;
    /**
     * Passed as the platform type to every loginSuccess, loginfailed and loginCancel call,
     * whatever type the game passed to login.
     */
    private int PLATFORM_TYPE = 0;

    public boolean isUseSuperActivityResult = true;//是否执行baseActivity的OnactivityResult

    public void initSDK() {

    }

    @Override
    public void onCreate() {
        // Both objects created here are dereferenced by login and onActivityResult, so those calls
        // rely on onCreate having run first.
        callbackManager = CallbackManager.Factory.create();
        //设置登陆按钮
        mLoginButton = new LoginButton(appActivity);

        // user_friends backs RequestFriendsInfo, user_location backs the country read in
        // getUserInfo, and email backs the email field.
        mLoginButton.setReadPermissions(Arrays.asList("user_friends", "user_location", "email"));

        //分享接口设置FaceBookCallback
        UMSocialController.setFacebookCallback(callbackManager);
        //facebook登陆接口注册回调
        mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success is not reported to the game here; getUserInfo calls loginSuccess once
                // the profile request completes, so the game hears about the login only after that
                // network round trip.
                if (loginResult != null) {
                    isLogined = true;//安卓登陆成功
                    AccessToken accessToken = loginResult.getAccessToken();
                    String token = accessToken.getToken();
                    userId = accessToken.getUserId();
                    AccessTokenSource source = accessToken.getSource();//获取连接类型
                    Log.d("Platform+++onSuccess", "token:" + token + "+++userId:" + userId + "+++source:" + source);
                    //去获取用户email gender
                    getUserInfo(accessToken, token);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both clear the login flag; errors always reach the game with
                // code -1 and the SDK exception message.
                isLogined = false;//安卓登陆取消
                loginCancel(PLATFORM_TYPE, "Cancel");
            }

            @Override
            public void onError(FacebookException e) {
                isLogined = false;//安卓登陆失败
                loginfailed(PLATFORM_TYPE, e.getMessage(), -1);
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRestart() {
    }


    /**
     * Handler and pending runnable for the payment timeout; both are kept in fields so a later
     * onResume or onDestroy can remove the posted callback.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private final long MYTIMEOUT = 5000;//ms

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // Removes any timeout posted by an earlier resume, so at most one is pending; nulling
        // mRunnable makes the code below build a fresh one.
        if (null != mHandler && null != mRunnable) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        // 支付中回到前台：超时后仍未收到结果则按支付失败处理
        if (BasePlatfromPay.isPay) {
            Log.e("测试", "支付返回");
            // The no-argument Handler binds to the looper of the thread calling onResume, which
            // for a lifecycle callback is the main thread.
            if (null == mHandler) {
                mHandler = new Handler();
            }
            if (null == mRunnable) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked when the handler fires and again on the GL thread,
                        // because a pay callback can clear it in between. Example: resume at 0 s
                        // with a payment pending; a success callback at 3 s clears the flag and
                        // nothing fires at 5 s; with no callback by 5 s the game gets
                        // OnPayFailedCallBack("Pay is timeout", -1).
                        if (BasePlatfromPay.isPay) {
                            appActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (BasePlatfromPay.isPay) {
                                        Log.e("测试", "执行超时");
                                        payPlatform.isPay = false;
                                        Protocol.OnPayFailedCallBack("Pay is timeout", -1);
                                    }

                                }
                            });
                        }
                    }
                };
            }
            // MYTIMEOUT is 5000, so the check runs five seconds after the activity returns to the
            // foreground.
            mHandler.postDelayed(mRunnable, MYTIMEOUT);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStop() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {

        // Removes the pending timeout so it cannot fire after teardown, then lets the payment
        // platform release its own resources.
        if (null != mHandler && null != mRunnable) {
            mHandler.removeCallbacks(mRunnable);
        }
        payPlatform.sOnDestroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // facebook的callbackManager处理分享回调
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The payment platform decides whether the base activity should also handle the result;
        // its answer is stored in the field and returned.
        isUseSuperActivityResult = payPlatform.sOnActivityResult(requestCode, resultCode, data);
        return isUseSuperActivityResult;

    }


    @Override
    public boolean onNewIntent(Intent intent) {
        // No intent handling is done here; the inherited isUseSuperNewIntent flag is returned as
        // is.
        return isUseSuperNewIntent;
    }


    @Override
    public String getPlatform() {
        // The platform name comes from the payment platform, not from sPlatformType.
        return payPlatform.getPlatform();
    }

    @Override
    public boolean isLogined() {
        return isLogined;
    }


    /**
     * Package name and web address used by GotoPlatfromManagement to open the app, or the site
     * when the app is not installed.
     */
    private String FacebookPackageName = "com.facebook.katana";
    private String FacebookLink = "http://facebook.com";

    @Override
    public void login(int iPlatformType) {
        // Starts false so the flag is true only once one of the paths below sets it.
        isLogined = false;
        Log.d("Platform", "isLogined ：" + isLogined);
        // A current token with at least one granted permission is reused without UI; otherwise the
        // hidden login button starts the interactive flow, whose result arrives through the
        // callback registered in onCreate.
        AccessToken accesstoken = AccessToken.getCurrentAccessToken();
        if (accesstoken != null && !accesstoken.getPermissions().isEmpty()) {
            userId = (accesstoken.getUserId());
            String token = accesstoken.getToken();
            AccessTokenSource source = accesstoken.getSource();
            Log.d("Platform+++login", "token:" + token + "+++userId:" + userId + "+++source:" + source);
            if (isLogined == false) {
                isLogined = true;
            }
            // Reads the profile JSON that getUserInfo caches under "fileFacebook"; hasInfo in it
            // is "1" after a full profile load and "0" when Graph returned no object.
            SharedPreferences sharedPreferences = Cocos2dxActivity.getContext().getApplicationContext().getSharedPreferences("facebook_prefs", Context.MODE_PRIVATE);
            String fileFacebook = sharedPreferences.getString("fileFacebook", "");
            Log.e("Platform", fileFacebook);
            String hasInfo = "";
            try {
                // An empty cache skips parsing, so hasInfo stays "" and the finally block fetches
                // the profile.
                if (!TextUtils.isEmpty(fileFacebook)) {
                    JSONObject jsonObject = new JSONObject(fileFacebook);
                    hasInfo = jsonObject.optString("hasInfo");
                    email = jsonObject.optString("email");
                    gender = jsonObject.optString("gender");
                    userName = jsonObject.optString("userName");
                    nationality = jsonObject.optString("country");
                    // Same rule as the other profile paths: an empty cached name marks the user
                    // name as unavailable.
                    if (TextUtils.isEmpty(userName)) {
                        isCanGetUserName = false;
                    } else {
                        Log.e("userName", userName);
                        isCanGetUserName = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.d("Platform+++facebook", "email:" + email + "+++gender:" + gender + "+++userName:" + userName + "+++nationality:" + nationality);
                if (TextUtils.isEmpty(hasInfo)) {
                    getUserInfo(accesstoken, token);
                } else {
                    loginSuccess(PLATFORM_TYPE, userId, token);
                }
            }

        } else {
            // Programmatic click on the button created in onCreate; no result is reported here,
            // only later through the registered callback.
            mLoginButton.performClick();
        }
    }

    @Override
    public void exit() {

    }

    @Override
    public void logout() {
        // Clears the flag and the SDK session; the cached profile in facebook_prefs is not touched
        // here.
        isLogined = false;
        LoginManager.getInstance().logOut();
    }


    @Override
    public void pay(String sProductID, String sConsumeStreamID, String sServerID, String sOrderSign) {
        // Only the product id and consume stream id reach the payment platform; its outcome comes
        // back through payListener.
        payPlatform.sPay(sProductID, sConsumeStreamID);
    }

    /**
     * Registers a product with the payment platform; details it looks up return through
     * OnNotifySkuDetailsCallBack.
     */
    @Override
    public void AddQueryProductID(String sProductID, float fPrice, String sTitle, String sDescription) {
        payPlatform.sAddQueryProductID(sProductID, fPrice, sTitle, sDescription);
    }

    /**
     * Passes verified purchase data straight to the payment platform; a JSONException from it
     * propagates to the caller.
     */
    @Override
    public void doVerifyPurchaseSuccess(String sPurchaseData, String sSignature, String sProductId, String sOrderId, String sConsumeStreamId) throws JSONException {
        payPlatform.doVerifyPurchaseSuccess(sPurchaseData, sSignature, sProductId, sOrderId, sConsumeStreamId);
    }

    /**
     * With a test listener the result is delivered synchronously on the calling thread; otherwise
     * it is handed to the payment platform on the GL thread. With neither a test listener nor an
     * activity, nothing is delivered.
     */
    @Override
    public void paySuccess(final String sProductId, final String sConsumeStreamId, final String sUserID, final String sOrderId, final String sPurchaseData, final String sSignature) {
        Log.i(TAG, "支付成功回调处理");
        if (testListener != null) {
            testListener.OnPaySuccessCallBack(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
        } else {
            if (appActivity != null) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        payPlatform.paySuccess(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
                    }
                });

            }
        }


    }

    /**
     * Same routing as paySuccess: the test listener first, otherwise the payment platform's
     * payFailed on the GL thread.
     */
    @Override
    public void payFailed(final String sErrorMsg, final int iErrorCode) {
        Log.i(TAG, "支付失败回调处理");
        if (testListener != null) {
            testListener.OnPayFailedCallBack(sErrorMsg, iErrorCode);
        } else {
            if (appActivity != null) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        payPlatform.payFailed(sErrorMsg, iErrorCode);
                    }
                });

            }

        }

    }

    @Override
    public void InitSuccess() {
        payPlatform.InitSuccess();

    }

    @Override
    public void InitFailed(String sMessage, int iErrorCode) {
        payPlatform.InitFailed(sMessage, iErrorCode);

    }

    /**
     * The restore runs on the GL thread and only when a payment platform exists; restored
     * purchases come back through onRestore in payListener.
     */
    @Override
    public void RestorePayment() {
        Log.e("Platform", "RestorePayment----查询订单");
        if (appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (payPlatform != null) {
                        payPlatform.restorePayment();
                    }

                }
            });

        }

    }

    /**
     * Empty body; the player details passed in are not stored anywhere.
     */
    @Override
    public void SaveUserInfo(int iPlayerID, int iPlayerLevel, String sAcountID, String sUserName, String sServerId, String serverName, String sGroup) {

    }

    /**
     * 获取facebook的用户名
     */
    public void getFacebookInfo(AccessToken accessToken, final String token) {
        // Requests only the user's name. A non-null result reports loginSuccess, and a missing
        // "name" key throws into the failure branch. A null result reports neither.
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                try {
                    if (jsonObject != null) {
                        userName = jsonObject.getString("name");
                        android.util.Log.d(TAG, "name" + userName + "---------QRS");
                        if (TextUtils.isEmpty(userName)) {
                            isCanGetUserName = false;
                        } else {
                            Log.e("userName", userName);
                            isCanGetUserName = true;
                        }
                        // Reports the userId and token fields, so it relies on userId having been
                        // set by a login path beforehand.
                        loginSuccess(PLATFORM_TYPE, userId, token);
                    }
                } catch (JSONException e) {
                    loginfailed(PLATFORM_TYPE, "获取名字失败", -1);
                    e.printStackTrace();
                }

            }
        });
        // Asynchronous: this method returns before the name is known, and the callback runs later
        // on the SDK's callback thread.
        graphRequest.executeAsync();
    }

    /**
     * 获取用户名
     */
    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * 获取国籍国家
     */
    @Override
    public String GetNationality() {
        return nationality;
    }

    /**
     * 获取用户的性别
     */
    @Override
    public String GetSex() {
        return gender;
    }

    /**
     * 获取用户的邮箱
     */
    @Override
    public String GetEmail() {
        return email;
    }

    /**
     * Empty body; the amount is not recorded.
     */
    @Override
    public void SaveUserPayInfo(float money) {

    }


    /**
     * 邀请好友
     */
    @Override
    public void InviteFriends() {
        Log.e("Platform", "邀请好友");
        // Both URLs come from application config keys; if a key is missing the dialog is built
        // with whatever ApplicationInfo returns.
        String appLinkUrl = ApplicationInfo.getInfoByKey("facebook_inviteFriends_applink");
        String previewImageUrl = ApplicationInfo.getInfoByKey("previewImageUrl");
        Log.e("Platform", "邀请链接++" + appActivity + "++appLinkUrl:" + appLinkUrl);
        Log.e("Platform", "图片链接++" + appActivity + "++previewImageUrl:" + previewImageUrl);
        // When the invite dialog cannot be shown, only a log line is written and the game receives
        // no callback.
        if (AppInviteDialog.canShow()) {
            Log.e("Platform", "可以邀请好友");
            AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build();
            AppInviteDialog.show(appActivity, content);
        } else {
            android.util.Log.d(TAG, "AppInviteDialog不能显示---------QRS");
        }
    }

    /**
     * 获取好友的信息
     */
    @Override
    public void RequestFriendsInfo() {
        // The field expression embeds the first page of friends in the "me" response; later pages
        // come from graphRequestAgain.
        graphRequest("friendsRequest", "friends.limit(" + limitCount + ")");
    }

    /**
     * Loads location, name, email and gender and always ends in loginSuccess, whether the response
     * is null, complete or throws. The profile is cached for login to reuse, except on the null
     * path, which returns before the cache write.
     */
    public void getUserInfo(final AccessToken accessToken, final String token) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject,
                                            GraphResponse response) {
                        FaceBookInfo faceBookInfo = new FaceBookInfo();
                        try {
                            // With no response object the previously held name decides
                            // isCanGetUserName, and login still succeeds with the existing userId
                            // and token.
                            if (jsonObject == null) {
                                if (TextUtils.isEmpty(userName)) {
                                    isCanGetUserName = false;
                                } else {
                                    Log.e("userName", userName);
                                    isCanGetUserName = true;
                                }
                                faceBookInfo.setHasInfo("0");
                                loginSuccess(PLATFORM_TYPE, userId, token);
                                // Clearing the current token means the next login call finds no
                                // token and goes through the login button again.
                                AccessToken.setCurrentAccessToken(null);
                                return;
                            }
                            // Marked "1" before the fields are read, so a later exception still
                            // caches "1" with whichever fields were filled.
                            faceBookInfo.setHasInfo("1");
                            if (jsonObject.has("location")) {
                                JSONObject locationJson = jsonObject.getJSONObject("location");
                                // The nested location.location.country path matches the
                                // "location{location}" field expansion requested below.
                                nationality = locationJson.getJSONObject("location").getString("country");
                                Log.e("Platform", "country:" + nationality);

                            } else {
                                nationality = "";
                                String sErrorMsg = "no_nationality";
                                Log.e("Platform", "sErrorMsg:" + sErrorMsg);
                            }
                            faceBookInfo.setCountry(nationality);
                            // Email and gender are optional and default to "", while a missing
                            // "name" makes getString throw and lands in the catch block.
                            if (jsonObject.has("email")) {
                                email = jsonObject.getString("email");
                            } else {
                                email = "";
                                Log.e("Platform", "Email:没有邮箱");
                            }
                            faceBookInfo.setEmail(email);
                            if (jsonObject.has("gender")) {
                                gender = jsonObject.getString("gender");
                            } else {
                                gender = "";
                                Log.e("Platform", "Gender:无性别");
                            }
                            faceBookInfo.setGender(gender);
                            userName = jsonObject.getString("name");
                            if (TextUtils.isEmpty(userName)) {
                                isCanGetUserName = false;
                            } else {
                                Log.e("userName", userName);
                                isCanGetUserName = true;
                            }
                            faceBookInfo.setUserName(userName);

                            loginSuccess(PLATFORM_TYPE, userId, token);
                        } catch (Exception e) {
                            Log.d("RequestFriendsInfo", "异常+++");
                            if (TextUtils.isEmpty(userName)) {
                                isCanGetUserName = false;
                            } else {
                                Log.e("userName", userName);
                                isCanGetUserName = true;
                            }
                            loginSuccess(PLATFORM_TYPE, userId, token);
                            e.printStackTrace();
                        }
                        // Runs after both the normal and exception paths; commit writes
                        // synchronously, so the cache is on disk before the callback returns.
                        SharedPreferences sharedPreferences = Cocos2dxActivity.getContext().getApplicationContext().getSharedPreferences("facebook_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        String fileFacebook = FileStoreUtil.oBjectToJson(faceBookInfo);
                        Log.e("Platform", fileFacebook);
                        edit.putString("fileFacebook", fileFacebook);
                        edit.commit();
                    }
                });
        Bundle parameters = new Bundle();
        // Field list for the profile request; the nested expansion asks for the location page's
        // own location object, which holds the country.
        parameters.putString("fields", "location{location},name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void graphRequestAgain(final String after, final String fields) {
        // Fetches the next page of /{userId}/friends after the given cursor. fields is not sent
        // with this request, only passed to the next recursive call. Example: 60 friends at limit
        // 25 give 25 from the first request, then 50 after this page, then 60 with no "next",
        // which reports the 60-element array.
        AccessToken accesstoken = AccessToken.getCurrentAccessToken();
        if (accesstoken != null && !accesstoken.getPermissions().isEmpty()) {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(), "/"
                            + AccessToken.getCurrentAccessToken().getUserId() + "/friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response != null) {
                                JSONObject pageJson = response.getJSONObject();
                                // A null page body is reported only by a short toast and a log; a
                                // Toast must be shown on the UI thread, hence runOnUiThread.
                                if (pageJson == null) {
                                    appActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(appActivity, "第二次网络异常", Toast.LENGTH_SHORT).show();
                                            Log.e("Platform", "第二次网络异常");
                                        }
                                    });
                                    return;
                                }
                                // Appends into the shared friendsArray started by graphRequest, so
                                // the final success carries every page collected so far.
                                try {
                                    JSONArray dataArray = pageJson.getJSONArray("data");
                                    Log.e("Platform", "下一次好友数据" + dataArray.toString());
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        friendsArray.put(dataArray.getJSONObject(i));

                                    }
                                    // A missing "paging" or "cursors" object throws, which reports
                                    // failure with code -6 even though this page's friends were
                                    // already appended.
                                    JSONObject pagingObject = pageJson.getJSONObject("paging");
                                    String nextAfter = pagingObject.getJSONObject("cursors")
                                            .getString("after");
                                    // The "next" link only signals that more pages exist; the
                                    // request itself is rebuilt from the "after" cursor.
                                    if (pagingObject.has("next")) {
                                        graphRequestAgain(nextAfter, fields);
                                    } else {
                                        Log.e("Platform",
                                                "不是第一次没有next,直接输出结果" + friendsArray.toString());
                                        requestFriendsSuccess(friendsArray.toString());
                                    }
                                } catch (JSONException e) {
                                    Log.d("RequestFriendsInfo", "异常+++");
                                    requestFriendsFailed("JsonoException", -6);
                                    e.printStackTrace();
                                }
                            } else {
                                appActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(appActivity, "第二次网络异常", Toast.LENGTH_SHORT).show();
                                        Log.e("Platform", "第二次网络异常");
                                    }
                                });

                            }
                        }
                    });
            // pretty=0 asks for compact JSON; limit and after select the page size and the
            // position after the previous page.
            Bundle parameters = new Bundle();
            parameters.putString("pretty", "0");
            parameters.putString("limit", String.valueOf(limitCount));
            parameters.putString("after", after);
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            Log.e("Platform", "用户还未登录，请先登录");
            requestFriendsFailed("未登录", -1);
        }
    }

    /**
     * type selects how the response is handled: "friendsRequest" or "countryRequest". fields
     * is sent as the "fields" parameter and is passed on unchanged to follow-up page requests.
     */
    public void graphRequest(final String type, final String fields) {
        Log.e("Platform", "开始调用");
        // Both request types share the login check: no token, or a token with no permissions,
        // fails with "no_sign_in" and code -1.
        AccessToken accesstoken = AccessToken.getCurrentAccessToken();
        if (accesstoken != null && !accesstoken.getPermissions().isEmpty()) {
            // Reset here at the start of each top-level request, so graphRequestAgain pages append
            // to the list of the current request.
            friendsArray = new JSONArray();
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject jsonObject,
                                                GraphResponse response) {
                            if (jsonObject != null) {
                                try {
                                    // type only selects how the response is parsed; for any other
                                    // value the response is read but nothing is reported.
                                    if ("friendsRequest".equals(type)) {
                                        String friends = null;
                                        // A response without a "friends" object reports failure
                                        // with code -5.
                                        if (!jsonObject.has("friends")) {
                                            requestFriendsFailed("no_friends", -5);
                                        } else {
                                            JSONObject objectFriends = jsonObject.getJSONObject("friends");
                                            JSONArray dataArray = objectFriends
                                                    .getJSONArray("data");
                                            Log.e("Platform",
                                                    "第一次好友数据" + dataArray.toString());
                                            // An empty first page reports the still-empty array,
                                            // whose string form is "[]", and skips the paging
                                            // lookup.
                                            if (dataArray.length() == 0) {
                                                Log.e("Platform", "dataArray:数据为空");
                                                requestFriendsSuccess(friendsArray.toString());
                                                return;
                                            }
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                friendsArray.put(dataArray.getJSONObject(i));

                                            }
                                            // As on later pages, a missing paging or cursors
                                            // object throws and reports code -6.
                                            JSONObject pagingObject = objectFriends
                                                    .getJSONObject("paging");
                                            String after = pagingObject.getJSONObject("cursors")
                                                    .getString("after");
                                            // More pages lead to graphRequestAgain, which reports
                                            // success or failure itself; without "next" the first
                                            // page is the whole result.
                                            if (pagingObject.has("next")) {
                                                graphRequestAgain(after, fields);
                                            } else {
                                                Log.e("Platform",
                                                        "第一次没有next,直接输出结果" + friendsArray.toString());
                                                requestFriendsSuccess(friendsArray.toString());
                                            }
                                        }
                                        Log.e("RequestFriendsInfo",
                                                "friends:" + friends);
                                    } else if ("countryRequest".equals(type)) {
                                        String location = null;
                                        if (!jsonObject.has("location")) {
                                            String sErrorMsg = "no_nationality";
                                            Log.e("RequestFriendsInfo",
                                                    "sErrorMsg:" + sErrorMsg);
                                            requestFriendsSuccess("");
                                        } else {
                                            JSONObject objectLocation = jsonObject
                                                    .getJSONObject("location");

                                            location = objectLocation.toString();
                                            requestFriendsSuccess(location);
                                            Log.e("RequestFriendsInfo",
                                                    "location:" + location);
                                        }
                                    }

                                } catch (JSONException e) {
                                    Log.d("RequestFriendsInfo", "异常+++");
                                    requestFriendsFailed("JsonoException", -6);
                                    e.printStackTrace();
                                }
                            } else {

                                // A null response object is reported as a network failure with
                                // code -1, dispatched through the UI thread.
                                appActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Platform", "网络异常");
                                        requestFriendsFailed("network anomaly", -1);
                                    }
                                });

                            }
                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", fields);
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // Failure is reported on the calling thread, not posted like the network failure
            // above.
            Log.e("Platform", "用户还未登录，请先登录");
            requestFriendsFailed("no_sign_in", -1);
        }
    }

    /**
     * The query result comes back through OnQueryPaymentSuccessCallBack or
     * OnQueryPaymentFailedCallBack in payListener.
     */
    public void QueryPayment() {
        payPlatform.sQueryPayment();
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Initialises the payment platform; the result reaches the game through
        // OnInitSuccessCallBack or OnInitFailedCallBack.
        payPlatform.sInitSDK();
    }

    @Override
    public boolean isInitError() {
        // Delegates to the payment platform, so the answer reflects payment initialisation, not
        // Facebook login.
        return payPlatform.isInitError();
    }


    /**
     * Does nothing while the activity is missing or finishing.
     */
    public void GotoPlatfromManagement() {

        if (appActivity != null && !appActivity.isFinishing()) {

            // Without the app installed the web address opens in whatever handles ACTION_VIEW for
            // it.
            if (!this.isInstalled(appActivity, FacebookPackageName)) {
                Uri uri = Uri.parse(FacebookLink);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                appActivity.startActivity(it);
            } else {
                PackageManager packageManager = appActivity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(FacebookPackageName);
                // The launch intent can be null, for example when the package has no launcher
                // activity, in which case nothing is started; a result would return through
                // onActivityResult with request code 0.
                if (intent != null)
                    appActivity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Scans the full installed-package list and compares names exactly; the first match returns
     * true and an empty list returns false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installed = packageManager.getInstalledPackages(0);

        for (PackageInfo packageInfo : installed) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always false: payment here never requires a prior login.
     */
    @Override
    public boolean isNeedLoginByPay() {
        return false;
    }

}
