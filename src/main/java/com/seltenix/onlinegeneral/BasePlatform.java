/*
 * Abstract base for a login and payment platform: subclasses implement lifecycle hooks, SDK setup,
 * pay, login, friend and user-info calls, while the shared methods here report outcomes. Each
 * result method sends to testListener when one is set; otherwise it posts a Runnable through
 * appActivity.runOnGLThread that calls the matching static BaseProtocol callback on the GL thread.
 * appActivity must be supplied by the constructor or SetActivity first, or results are dropped.
 * Init and friends results never reach the listener, and login and pay cancels reach it as
 * failures with code 0.
 */
package com.seltenix.onlinegeneral;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seltenix.frame.utils.Log;
import com.seltenix.onlinegeneral.test.TestListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public abstract class BasePlatform {
	public static String TAG = BasePlatform.class.getName();
	/**
	 * When non-null, results go to this listener directly on the calling thread instead of to
	 * BaseProtocol.
	 */
	protected TestListener testListener;
	protected boolean isLogined=false;
	protected String userName="";
	public boolean isCanGetUserName=false;
	public boolean isUseSuperActivityResult = true;
	public boolean isUseSuperNewIntent = true;

	
	/**
	 * Leaves appActivity null; SetActivity must be called before any result is posted.
	 */
	public BasePlatform(){
		
	}
	
	public BasePlatform(Cocos2dxActivity appActivity) {
		this.appActivity = appActivity;
	}
	
	/**
	 * Target for runOnGLThread in the result methods; while null, those results are dropped.
	 */
	protected Cocos2dxActivity appActivity;
	
	public void SetActivity(Cocos2dxActivity appActivity){
		this.appActivity = appActivity;
		Log.e(TAG, "设置父类Activity---------LKC9");
	}
	
	public abstract void onCreate();
	public abstract void onDestroy();
	public abstract void onPause();
	public abstract void onStart();
	public abstract void onResume();
	public abstract void onStop();
	public abstract void onRestart();
	public abstract boolean onActivityResult(int iRequestCode, int iResultCode, Intent data);
	public abstract boolean onNewIntent(Intent intent);
	public abstract void exit();
	public boolean isNeedLoginByPay(){
		return true;
	}
	
	public void SetJavaListener(TestListener testListener){
		this.testListener = testListener;
	}
	
	/**
	 * Reports success at once; a subclass with its own setup can override this and report through
	 * InitSuccess or InitFailed instead.
	 */
	public void init(){
		// 初始化回调
		this.InitSuccess();
	}
	
	public boolean isInitError(){
		return false;
	}
	
	public void onBackPressed(){
	}
	
	public  void onConfigurationChanged(Configuration newConfig){}
	
	public void onRestoreInstanceState(Bundle savedInstanceState){}
	
	public void onSaveInstanceState(Bundle outState){}
	
	public abstract void initSDK();
	public abstract void pay(String productId, String sServerId, String sUserId, String sUserName);

	public abstract void login(final int iPlatformType);
	public abstract void logout();
	public abstract boolean isLogined();
	public abstract String getUserName();
	public abstract boolean isCanGetUserName();
	
    public abstract void AddQueryProductID(String sProductId,float fPrice,String sTitle,String sDescription);
    
    /**
     * Posts OnConsumeSuccess to the GL thread with only the product, order and consume stream IDs;
     * unlike the other result methods it has no testListener branch.
     */
    public void doVerifyPurchaseSuccess(String sPurchaseData, String sSignature, final String sProductId, final String sOrderId, final String sConsumeStreamId) throws JSONException{
    	appActivity.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    		BaseProtocol.OnConsumeSuccess(sProductId, sOrderId, sConsumeStreamId);
    		}
    		});
    }
    
	/**
	 * The parameters are final so the posted Runnable can capture them; the callback runs later on
	 * the GL thread, not before this method returns.
	 */
	public void loginSuccess(final int iPlatformType,final String sUserID,final String sLoginToken){
		Log.i(TAG, "登入成功回调处理");
		if(testListener!=null){
			testListener.OnLoginSuccessCallBack(iPlatformType,sUserID,sLoginToken);
		}else{
			if (appActivity == null){
				Log.e(TAG, "appActivity is null!-------LKC9");
			}else{
				appActivity.runOnGLThread(new Runnable(){
					@Override
					public void run() {
    					BaseProtocol.OnLoginSuccessCallBack(iPlatformType, sUserID, sLoginToken);
					}				
				});
			}
		}		
	}
	
	/**
	 * Same routing as loginSuccess; on the GL thread the error is logged before BaseProtocol is
	 * called.
	 */
	public void loginfailed(final int iPlatformType,final String sErrorMsg,final int iErrorCode){
		Log.i(TAG, "登入失败回调处理");
		if(testListener!=null){
			testListener.OnLoginFailedCallBack(iPlatformType,sErrorMsg,iErrorCode);
		}else{
			if (appActivity == null){
				Log.e(TAG, "appActivity is null!");
			}else{
				appActivity.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Log.e("Platform","iPlatformType :"+iPlatformType+"sErrorMsg :"+sErrorMsg+"iErrorCode :"+iErrorCode);
    					BaseProtocol.OnLoginFailedCallBack(iPlatformType, sErrorMsg, iErrorCode);
					}				
				});
			}
		}
	}
	
	/**
	 * The listener has no cancel callback, so a cancel reaches it as a login failure with error
	 * code 0; BaseProtocol gets a distinct cancel callback.
	 */
	public void loginCancel(final int iPlatformType,final String sErrorMsg){
		Log.i(TAG, "登入取消回调处理");
		if(testListener!=null){
			testListener.OnLoginFailedCallBack(iPlatformType,sErrorMsg,0);	
		}else{
			Log.i(TAG, "testListener is null!");
			if (appActivity == null){
				Log.i(TAG, "appActivity is null!");
			}else{
				appActivity.runOnGLThread(new Runnable(){
					@Override
					public void run() {
    					BaseProtocol.OnLoginCancelCallBack(iPlatformType, sErrorMsg);
					}				
				});
			}
		}
	}
	
	/**
	 * Purchase data and signature pass through unchanged to whichever receiver is chosen.
	 */
	public void paySuccess(final String sProductId, final String sConsumeStreamId, final String sUserID, final String sOrderId,final String sPurchaseData,final String sSignature){
		if(testListener!=null){
			testListener.OnPaySuccessCallBack(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
		}else{
			if (appActivity == null){
				Log.e(TAG, "appActivity is null!");
			}else{
				appActivity.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						BaseProtocol.OnPaySuccessCallBack(sProductId, sConsumeStreamId, sUserID, sOrderId, sPurchaseData, sSignature);
					}				
				});
			}
		}
	}
	
	public void payFailed(final String sErrorMsg,final int iErrorCode){
		Log.i(TAG, "支付失败回调处理");
		if(testListener!=null){
			testListener.OnPayFailedCallBack(sErrorMsg,iErrorCode);
		}else{
			if (appActivity == null){
				Log.e(TAG, "appActivity is null!");
			}else{
				appActivity.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						BaseProtocol.OnPayFailedCallBack(sErrorMsg,iErrorCode);
					}				
				});
			}
		}		
	}
	
	/**
	 * As with loginCancel, the listener sees a failure with code 0; with neither listener nor
	 * activity the cancel is dropped without a log.
	 */
	public void payCancel(final String sErrorMsg){
		Log.i(TAG, "支付取消回调处理");
		if(testListener!=null){
			testListener.OnPayFailedCallBack(sErrorMsg,0);	
		}else if (appActivity != null){
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					BaseProtocol.OnPayCancelCallBack(sErrorMsg);
				}				
			});
		}
	}
	
	/**
	 * Delivered only when no listener is set and the activity exists; otherwise the friends data
	 * is discarded.
	 */
	public void requestFriendsSuccess(final String sFriendsInfo){
		Log.i(TAG, "请求好友信息成功回调处理");
		// testListener 不接收此回调
		if (testListener == null && appActivity != null){
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run() {
						BaseProtocol.OnRequestFriendsSuccessCallBack(sFriendsInfo);
				}				
			});
		}
	}
	
	public void requestFriendsFailed(final String sErrorMsg,final int iErrorCode){
		Log.i(TAG, "请求好友信息失败回调处理");
		// testListener 不接收此回调
		if (testListener == null && appActivity != null){
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run() {
						BaseProtocol.OnRequestFriendsErrorCallBack(sErrorMsg,iErrorCode);
				}				
			});
		}
	}
	
	/**
	 * Called by the default init; like the friends callbacks it skips the listener entirely, so in
	 * listener mode nothing is reported.
	 */
	public void InitSuccess(){
		Log.i(TAG, "初始化成功回调处理");
		// testListener 不接收此回调
		if (testListener == null && appActivity != null){
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Log.e("Platform", "++++++InitSuccess");
						BaseProtocol.OnInitSuccessCallBack();
				}				
			});
		}
	}
	
	/**
	 * Same gating as InitSuccess: the failure is reported only to BaseProtocol.
	 */
	public void InitFailed(final String sMessage,final int iErrorCode){
		Log.i(TAG, "初始化失败回调处理");
		// testListener 不接收此回调
		if (testListener == null && appActivity != null){
			appActivity.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					BaseProtocol.OnInitErrorCallBack(sMessage,iErrorCode);
				}				
			});
		}
	}
	public abstract void RestorePayment();
    public abstract void RequestFriendsInfo();
    public abstract void InviteFriends();

    public abstract void SaveUserInfo(int iType, int iLevel,String sUserID, String sUserName, String sNationality, String sSex, String sEmail);
    public abstract void SaveUserPayInfo(float fPayAmount) ;
    public abstract String getPlatform();
    /**
     * Each default returns an empty string; subclasses may override.
     */
    public String GetNationality() {
    	return "";
    }
    public String GetSex() {
    	return "";
    }
    public String GetEmail() {
    	return "";
    }
	/**
	 * No-op by default.
	 */
	public void GotoPlatfromManagement() {
	}
}
