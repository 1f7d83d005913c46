/*
 * Static bridge between the Cocos2d-x game and a channel platform object. Game code calls the
 * static methods, which forward to the shared sPlatform, and results come back through the native
 * callbacks declared below. Most requests are posted to the UI thread through appActivity, while
 * the payment query reports its result on the GL thread. Both the activity and the platform are
 * static and shared, so the one-argument constructor and setsPlatform must run before any
 * forwarding call. The instance methods relay activity lifecycle events to the same platform.
 */
package com.seltenix.onlinegeneral;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seltenix.frame.utils.Log;
import com.seltenix.onlinegeneral.test.TestListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class BaseProtocol {
	protected static String						TAG				= BaseProtocol.class.getName();
	public static String 						restoreInfo 	= "RestorePayment";
	/**
	 * Shared by every static and instance method and dereferenced without a null check, so any
	 * forwarding call made before setsPlatform throws NullPointerException.
	 */
	protected static BasePlatform               sPlatform;
	/**
	 * Set only by the one-argument constructor; because it is static, the most recently
	 * constructed instance replaces it. Most static calls check it and become a logged no-op while
	 * it is null.
	 */
	protected static Cocos2dxActivity 			appActivity 	= null;
	protected static boolean 					isUseExit 		= false;

	/**
	 * Implemented in native code; the Java side only invokes these to report results back to the
	 * game, as QueryPayment and QueryRestoreTransactions do.
	 */
	public static native void OnInitSuccessCallBack();
	public static native void OnInitErrorCallBack(String msg, int error);
	public static native void OnLoginSuccessCallBack(int type, String user, String token);
	public static native void OnLoginFailedCallBack(int errorcode, String errorMsg, int loginType);
	public static native void OnLoginCancelCallBack(int errorcode, String msg);
	public static native void OnPaySuccessCallBack(String purchaseData, String signature, String productid, String orderId, String paystreamId, String gametoken);
	public static native void OnPayFailedCallBack(String productId, int code);
	public static native void OnPayCancelCallBack(String productId);
	public static native void OnQueryPaymentSuccessCallBack();
	public static native void OnQueryPaymentFailedCallBack(String msg, int code);
	public static native void OnConsumeSuccess(String itemCode, String transactionId, String paystreamId);
	public static native void OnConsumeError(int code, String itemCode);
	public static native void OnNotifySkuDetailsCallBack(String productID, String price, String title, String description);
	public static native void OnRequestFriendsErrorCallBack(String msg, int code);
	public static native void OnRequestFriendsSuccessCallBack(String friendsInfo);
	public static native void OnRestorePaymentSuccessCallBack();
	public static native void OnRestorePaymentFailedCallBack(String msg, int code);
	/**
	 * 构造函数
	 * 传入接入的渠道的Activity
	 * @param activity Cocos2dxActivity
	 */
	public BaseProtocol(Cocos2dxActivity activity)
	{
		appActivity = activity;
		Log.i(TAG, "设置appActivity的对象--------LKC9");
	}
	/**
	 * Leaves appActivity untouched, so later static calls see whatever an earlier constructor
	 * stored, or null if none ran.
	 */
	public BaseProtocol(){

	}
	/**
	 * 传入接入渠道的类
	 * @param platform 由于是子类父类共用的，所以这里用的是父类
	 */
	public static void setsPlatform(BasePlatform platform) {
		// Subclasses pass their concrete platform here so the base static methods reach it through
		// the parent type.
		sPlatform = platform;
	}
	/**
	 * Activity相关
	 */
	public void onCreate()
	{
		// Each lifecycle method forwards straight to the platform on the caller's thread, with no
		// appActivity check.
		sPlatform.onCreate();
	}
	public void onStart() {
		sPlatform.onStart();
	}
	public void onRestart() {
		sPlatform.onRestart();
	}
	public void onResume() {
		sPlatform.onResume();
	}
	public void onPause() {
		sPlatform.onPause();
	}
	public void onStop() {
		sPlatform.onStop();
	}
	public void onDestroy() {
		sPlatform.onDestroy();
	}
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// The platform's boolean is returned unchanged, so the caller learns whether the platform
		// handled the result.
		return sPlatform.onActivityResult(requestCode, resultCode, data);
	}
	public boolean onNewIntent(Intent intent) {
		return sPlatform.onNewIntent(intent);
	}
	public void onBackPressed() {
		sPlatform.onBackPressed();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		sPlatform.onConfigurationChanged(newConfig);
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		sPlatform.onRestoreInstanceState(savedInstanceState);
	}
	public void onSaveInstanceState(Bundle outState) {
		sPlatform.onSaveInstanceState(outState);
	}
	public void initSDK() {
		sPlatform.initSDK();
	}
	/**
	 * 设置java端的接口实例
	 * @param listener 传入的接口
	 */
	public static void SetJavaListener(TestListener listener) {
		sPlatform.SetJavaListener(listener);
	}

	/**
	 * 初始化SDK
	 */
	public static void Init() {
		// Unlike the other posting methods, Init does not check appActivity, so calling it before
		// the constructor throws NullPointerException.
		appActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				sPlatform.init();
			}
		});
	}

	/**
	 * 是否发生错误
	 * @return boolean类型
	 */
	public static boolean IsInitError() {
		// These getters run synchronously on the caller's thread and skip the appActivity check;
		// only sPlatform must be set.
		return sPlatform.isInitError();
	}

	/**
	 * 获得渠道的名称
	 * @return String渠道名称
	 */
	public static String GetPlatform() {
		return sPlatform.getPlatform();
	}

	/**
	 * 邀请好友
	 */
	public static void InviteFriends()
	{
		// With no activity set, the request is dropped after logging and no callback reports it;
		// the following posting methods share this pattern.
		if (appActivity == null) {
			Log.i(TAG, "Invitefriends appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sPlatform.InviteFriends();
				}
			});
		}
	}
	/**
	 * 请求好友信息
	 */
	public static void RequestFriendsInfo() {
		if (appActivity == null) {
			Log.i(TAG, "GetFriendsInfo appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					sPlatform.RequestFriendsInfo();
				}
			});
		}
	}

	/**
	 * 渠道登录接口
	 * @param iPlatformType 渠道的选择类型
	 */
	public static void Login(final int iPlatformType, String sServerID) {
		if (appActivity == null) {
			Log.i(TAG, "appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					sPlatform.login(iPlatformType);
				}
			});

		}
	}

	/**
	 * 退出游戏的接口
	 */
	public static void Exit(){
		if (appActivity == null) {
			Log.i(TAG, "appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					sPlatform.exit();
				}
			});
		}
	}

	/**
	 * 登出账号
	 */
	public static void Logout(){

		Log.i(TAG, "调用登出接口");

		if (appActivity == null) {
			Log.i(TAG, "appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					Log.i(TAG, "调用接口，退出登入");
					sPlatform.logout();
				}
			});
		}
	}

	/**
	 * 返回登陆状态
	 */
	public static boolean isLogined()
	{
		// Returns false while no activity is set, whatever the platform would report.
		if (appActivity == null) {
			Log.i(TAG, "appActivity为空");
			return false;
		}
		return sPlatform.isLogined();
	}

	/**
	 * 获取订单信息
	 */
	public static void QueryPayment(){

		if (appActivity == null) {
			Log.e(TAG, "appActivity为空");
		}
		else {
			// Posted to the GL thread, where the result callbacks are invoked; the platform is not
			// queried here, only the login rule is checked.
			appActivity.runOnGLThread(new Runnable() {
				public void run() {
					Log.e("Platform", "" + BaseProtocol.isNeedLoginByPay());
					if (isNeedLoginByPay() && !isLogined()) {
						Log.e("Platform", "xxxxxxxxQueryPayment");
						Log.e("QueryPayment", "isLogined()" + isLogined());
						// Code -2 reports that a required login has not happened; otherwise
						// success is reported without asking the platform.
						OnQueryPaymentFailedCallBack("账号未登入", -2);
					} else {
						OnQueryPaymentSuccessCallBack();
					}
				}
			});
		}
	}


	/**
	 * 恢复未消耗的物品
	 * 可能已经支付，但是未消费的物品
	 */
	public static void QueryRestoreTransactions(){

		if (appActivity == null) {
			Log.e(TAG, "appActivity为空");
		}
		else {
			Log.e("Platform", "" + isNeedLoginByPay());
			// The login check only queues a failure callback on the GL thread; the restore request
			// below is still posted to the UI thread in either case.
			if (isNeedLoginByPay() && !isLogined() )
			{
				appActivity.runOnGLThread(new Runnable() {
					public void run() {
						Log.e("Platform", "xxxxxxxxQueryRestoreTransactions");
						OnRestorePaymentFailedCallBack("账号未登入", -2);

					}
				});
			}

			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					sPlatform.RestorePayment();
				}

			});
		}
	}

	/**
	 * 支付处理
	 */
	public static void Pay(final String sProductID, final String sConsumeStreamId, final String sServerID, final String sOrderSign){

		if (appActivity == null) {
			Log.i(TAG, "Pay appActivity为空");
		}
		else {
			// The final arguments are captured by the Runnable and passed unchanged to the
			// platform on the UI thread.
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.e("Platform", "支付");
					sPlatform.pay(sProductID, sConsumeStreamId, sServerID, sOrderSign);
				}
			});
		}
	}

	/**
	 * 加入商品
	 * @param sProductID 商品的ID
	 * @param fPrice 商品的金额
	 * @param sTitle 商品的标题
	 * @param sDescription 商品的描述
	 */
	public static void AddQueryProductID(final String sProductID, final float fPrice, final String sTitle, final String sDescription){
		Log.i(TAG,"AddQueryProductID 最开始----------------LKC99");
		if (appActivity == null) {
			Log.i(TAG, "AddQueryProductID appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.i(TAG,"AddQueryProductID base1----------------LKC99");
					sPlatform.AddQueryProductID(sProductID, fPrice, sTitle, sDescription);
					Log.i(TAG,"AddQueryProductID base2----------------LKC99");
				}
			});
		}
	}
	/**
	 * 购买校验成功后交给渠道处理
	 */
	public static void doVerifyPurchaseSuccess(final String sPurchaseData, final String sSignature, final String sProductId,
											   final String sOrderId, final String sConsumeStreamId) {
		if (appActivity == null) {
			Log.i(TAG, "doVerifyPurchaseSuccess appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.i(TAG,"AddQueryProductID base1----------------LKC99");
					// A JSONException thrown by the platform is printed and not rethrown; no
					// callback is made for it here.
					try {
						sPlatform.doVerifyPurchaseSuccess(sPurchaseData, sSignature, sProductId, sOrderId, sConsumeStreamId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i(TAG,"AddQueryProductID base2----------------LKC99");
				}
			});
		}
	}
	public static void SaveUserInfo(final int    iPlayerID,					// 玩家ID
							   	   final int    iPlayerLevel, 				// 玩家的等级
							       final String sAcountID, 					// 用户的账号
							       final String sUserName, 					// 用户的昵称
							       final String sServerId, 					// 玩家服务器ID
							       final String SserverName, 				// 玩家服务器名称
							       final String sGroup) { 					// 联盟
		if (appActivity == null) {
			Log.i(TAG, "AddQueryProductID appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Player and server details are forwarded as given; nothing is checked or
					// converted here.
					sPlatform.SaveUserInfo(iPlayerID, iPlayerLevel, sAcountID, sUserName, sServerId,SserverName,sGroup);
				}
			});
		}
	}
	/**
	 * 保存用户充值信息
	 *  @param fMoney 充值金额
	 */
	public static void SaveUserPayInfo(final float fMoney )
	{
		if (appActivity == null) {
			Log.i(TAG, "AddQueryProductID appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					sPlatform.SaveUserPayInfo(fMoney);
				}
			});
		}
	}


	/**
	 * 返回的用户昵称
	 * @return String 用户昵称
	 */
	public static String GetUserName()
	{
		return sPlatform.getUserName();
	}

	/**
	 * 玩家的国籍
	 * @return string类型的国籍
	 */
	public static String GetNationality()
	{
		return sPlatform.GetNationality();
	}
	/**
	 * 玩家性别
	 * @return string类型的性别
	 */
	public static String GetSex()
	{
		return sPlatform.GetSex();
	}

	/**
	 * 返回的用户邮箱
	 * @return String返回邮箱
	 */
	public static String GetEmail()
	{
		return sPlatform.GetEmail();
	}

	/**
	 * 是否能够获得用户的昵称
	 * @return boolean 是否能获得昵称
	 */
	public static boolean IsCanGetUserName()
	{
		return sPlatform.isCanGetUserName();
	}

	/**
	 * 渠道的管理平台
	 */
	public static void GotoPlatfromManagement()
	{
		if (appActivity == null) {
			Log.i(TAG, "GotoPlatfromManagement appActivity为空");
		}
		else {
			appActivity.runOnUiThread(new Runnable() {
				public void run() {
					sPlatform.GotoPlatfromManagement();
				}
			});
		}
	}
	/**
	 * 查询订单前是否需要先登录
	 */
	public static boolean isNeedLoginByPay() {
		// Read by QueryPayment and QueryRestoreTransactions to decide whether a missing login must
		// fail the request first.
		return sPlatform.isNeedLoginByPay();
	}
}
