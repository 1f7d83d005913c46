/*
 * Binds BaseProtocol to the platform returned by Platform.getInstance and replaces the payment
 * query so that, once the login rule passes, the platform itself is queried.
 */
package com.seltenix.onlinegeneral;

import com.seltenix.fb.Platform;
import com.seltenix.frame.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Protocol extends BaseProtocol{
	/**
	 * Hides the base field; the constructor stores the same instance in both through setsPlatform.
	 */
	public static Platform sPlatform;
	public static String TAG = Protocol.class.getName();
	public static String restoreInfo = "RestorePayment";
	public static boolean isUseExit = false;
	public Protocol(Cocos2dxActivity activity) {
		super(activity);
		sPlatform = Platform.getInstance(activity);
		setsPlatform(sPlatform);
	}

	/**
	 * 获取订单信息
	 */
	public static void QueryPayment(){

		if (appActivity == null) {
			Log.e(TAG, "appActivity为空");
		}
		else {
			// Static hiding means callers naming BaseProtocol still get the base version, which
			// skips this platform query.
			appActivity.runOnGLThread(new Runnable() {
				public void run() {
					if (isNeedLoginByPay() && !isLogined()) {
						OnQueryPaymentFailedCallBack("账号未登入", -2);
					} else {
						sPlatform.QueryPayment();
					}
				}
			});
		}
	}


}
