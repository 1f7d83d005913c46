/*
 * Forwards analytics calls from the Cocos2d-x game to several SDKs. Most tracking calls fetch the
 * current activity from Cocos2dxHelper, do nothing if it is null, and post a Runnable to the UI
 * thread. That Runnable calls MobclickAgent and then TalkingData, Kochava and Firebase, each only
 * when its init flag or instance allows it. Init must run first: it registers the online-config,
 * app-exit and exit-dialog listeners, then runs the TalkingData, Kochava and Firebase init
 * methods. The listener callbacks report back to native code through sendCustomEventToCpp.
 */
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UMMobclickController {
	/**
	 * Checked for null before each logEvent call, so Firebase events are sent only while it is
	 * non-null.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Scratch map used only inside onEventValue's UI-thread Runnable: it is filled with one entry,
	 * passed to Umeng and TalkingData, then cleared.
	 */
	private static HashMap<String, String> valueMap = new HashMap<String, String>();
	private static boolean isActive = true;
	/**
	 * Set only when a Kochava app key was found; Kochava calls also check Tracker.isConfigured.
	 */
	private static boolean isKochavaInit = false;
	/**
	 * Set only when a TalkingData app key was found; it gates each TCAgent call.
	 */
	private static boolean isTalkingdataInit = false;

	/**
	 * Relays online-config updates to native code as the onUpdateOnlineConfig event; the JSON
	 * itself is only logged.
	 */
	private static UmengOnlineConfigureListener m_sOnlineListener = new UmengOnlineConfigureListener()
	{
		@Override
		public void onDataReceived(JSONObject json) {
			Log.d("UMMobclickController", "onUpdateOnlineConfig=" + json);
			Cocos2dxHelper.sendCustomEventToCpp("onUpdateOnlineConfig");
		}
	};
	
	/**
	 * On app exit, calls MobclickAgent.onKillProcess for the current activity; failures are
	 * printed, not rethrown.
	 */
	private static ActivityManager.OnAppExitListener m_sAppExitListener = new ActivityManager.OnAppExitListener()
	{
		@Override
		public void onAppExit() 
		{
			Activity activity = Cocos2dxHelper.getActivity();
			if(activity != null)
			{
				try {
					MobclickAgent.onKillProcess(activity);
				} catch (Exception e) {				
					e.printStackTrace();	
				}
			}
		}
	};

	public static void initFirebaseSDK(Activity activity) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		mFirebaseAnalytics = null;

		if (mFirebaseAnalytics != null) {
			Log.e("测试","firebase 初始化成功");
		}else {
			Log.e("测试","firebase 初始化失败");
		}
	}

	/**
	 * With an empty or missing key, TalkingData stays uninitialized and the TCAgent calls below
	 * are skipped.
	 */
	public static void initTalkingDatgaSDK(Context activity) {
		String appKey = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("TalkingdataAppKey");
		String channel = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("myTDChannel");
		if (!TextUtils.isEmpty(appKey)) {
			TCAgent.init(activity, appKey, channel);
			isTalkingdataInit = true;
			Log.e("测试","talkingData 初始化完毕");
			Log.e("测试","talkingData channel:" + channel);
		}
	}

	/**
	 * Configures Kochava with the app key as GUID and log level 3, only when the key is present;
	 * the flag is set before configure runs.
	 */
	public static void initKochavaSDK(Context activity) {
		String appKey = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("kochavaAppKey");
		if (!TextUtils.isEmpty(appKey)) {
			isKochavaInit = true;
			Tracker.configure(new Tracker.Configuration(activity)
					.setAppGuid(appKey)
					.setLogLevel(3));
			Log.e("测试","kochava 初始化完毕");
		}
	}

	public static void initReYunSDK(Context activity) {
	}
	
	public static void	 Init()
	{
		// mExitListener is declared at the end of the class but is a static field, so it is
		// already set by the time this Runnable runs.
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OnlineConfigAgent.getInstance().setOnlineConfigListener(m_sOnlineListener);	
					ActivityManager.getInstance().addOnAppExitListener(m_sAppExitListener);
					ApplicationInfo app = new ApplicationInfo();
					app.setExitListener(mExitListener);
				}
			});
			// These inits run at once on the caller's thread, while listener registration is
			// posted, so the inits may finish before the listeners exist.
			initTalkingDatgaSDK(activity);
			initKochavaSDK(activity);
			initFirebaseSDK(activity);
		}
	}

	/**
	 * Runs on the caller's thread and sets debug mode on both the Umeng analytics agent and the
	 * online-config agent.
	 */
	public static void setDebugMode(boolean isdebug)
	{
		Log.d("UMMobclickController", "setDebugMode="+isdebug);
		MobclickAgent.setDebugMode(isdebug);
		OnlineConfigAgent.getInstance().setDebugMode(isdebug);
	}
	
	public static void Resume()
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					MobclickAgent.onResume(activity);
					if (isTalkingdataInit) {
						TCAgent.onResume(activity);
					}
					if (!isActive) {
						isActive = true;
					}
				}
			});
		}
	}

	public static void Pause()
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onPause(activity);
					if (isTalkingdataInit) {
						TCAgent.onPause(activity);
					}
				}
			});
		}
	}

	/**
	 * Starts page timing in Umeng and TalkingData. When the isShowMemory setting is the string
	 * "true", it also records memory info tagged "open". The Firebase event is always named
	 * pageName, with the page carried in the bundle.
	 */
	public static void beginLogPageView(final String pageName)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onPageStart(pageName);
					if (isTalkingdataInit) {
						TCAgent.onPageStart(activity,pageName);
					}

					String isShowMemory = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("isShowMemory");
					if ("true".equals(isShowMemory)) {
						org.cocos2dx.lib.ApplicationInfo.getMemeryInfo(activity,pageName,"open");
					}
					Bundle bundle = new Bundle();
					bundle.putString("pageName",pageName);
					if (mFirebaseAnalytics != null) {
						mFirebaseAnalytics.logEvent("pageName",bundle);
					}
				}
			});
		}
	}
	
	/**
	 * Mirror of beginLogPageView: memory info is tagged "closed", and Firebase receives the same
	 * pageName event as on open.
	 */
	public static void endLogPageView(final String pageName)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onPageEnd(pageName);
					if (isTalkingdataInit) {
						TCAgent.onPageEnd(activity,pageName);
					}

					String isShowMemory = org.cocos2dx.lib.ApplicationInfo.getInfoByKey("isShowMemory");
					if ("true".equals(isShowMemory)) {
						org.cocos2dx.lib.ApplicationInfo.getMemeryInfo(activity,pageName,"closed");
					}
					Bundle bundle = new Bundle();
					bundle.putString("pageName",pageName);
					if (mFirebaseAnalytics != null) {
						mFirebaseAnalytics.logEvent("pageName",bundle);
					}
				}
			});
		}
	}
	
	/**
	 * A null or empty label selects the unlabeled Umeng and TalkingData calls; Kochava gets the
	 * label either way. An exception from one SDK skips the SDKs after it in that branch and is
	 * swallowed. For example, the exit listener's event("App_showDialog","") takes the first
	 * branch.
	 */
	public static void event(final String eventId, final String label)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("UMMobclickController_event", "eventId :" + eventId + ",label :"	+ label);
					if (TextUtils.isEmpty(label)) {
						try {
							MobclickAgent.onEvent(activity, eventId);
							if (isTalkingdataInit) {
								TCAgent.onEvent(activity,eventId);
							}
							if (isKochavaInit) {
								if (Tracker.isConfigured()) {
									Tracker.sendEvent(eventId, label);
								}
							}
							// The Firebase event is named after eventId; unlabeled events carry
							// eventId in the bundle, labeled ones carry the label.
							Bundle bundle = new Bundle();
							bundle.putString("eventId",eventId);
							if (mFirebaseAnalytics != null) {
								mFirebaseAnalytics.logEvent(eventId,bundle);
							}
						} catch (Exception e) {
						}
					}else {
						try {
							MobclickAgent.onEvent(activity,eventId,label);
							if (isTalkingdataInit) {
								TCAgent.onEvent(activity,eventId,label);
							}
							if (isKochavaInit) {
								if (Tracker.isConfigured()) {
									Tracker.sendEvent(eventId, label);
								}
							}
							Bundle bundle = new Bundle();
							bundle.putString("label",label);
							if (mFirebaseAnalytics != null) {
								mFirebaseAnalytics.logEvent(eventId,bundle);
							}
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}
	
	/**
	 * Umeng gets the value both as the numeric argument and inside valueMap under eventId, e.g.
	 * value 5 for level_up gives {level_up=5}. The Firebase bundle is keyed by eventId, with the
	 * value as a string.
	 */
	public static void onEventValue(final String eventId, final int value)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e("UMMobclickController", "eventId :" + eventId + ",Value :" + value);

						valueMap.put(eventId, String.valueOf(value));
						MobclickAgent.onEventValue(activity, eventId, valueMap, value);
						if (isTalkingdataInit) {
							// TalkingData receives the value inside the label, e.g. value 42 gives
							// the label "duration:42".
							TCAgent.onEvent(activity,eventId, "duration:" + value, valueMap);
						}
						// Cleared right after Umeng and TalkingData use it, so the next call
						// starts from an empty map.
						valueMap.clear();
						if (isKochavaInit) {
							if (Tracker.isConfigured()) {
								Tracker.sendEvent(eventId, "" + value);
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString(eventId,""+value);
						if (mFirebaseAnalytics != null) {
							mFirebaseAnalytics.logEvent(eventId,bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * TalkingData and Firebase get a plain event with the beginEvent_ prefix, e.g. id boss gives
	 * beginEvent_boss. Kochava gets the id as both name and data.
	 */
	public static void beginEvent(final String eventId)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("UMMobclickController", "beginEvent eventId :" + eventId);
                        MobclickAgent.onEventBegin(activity, eventId);
						if (isTalkingdataInit) {
							TCAgent.onEvent(activity,"beginEvent_"+eventId);
						}
						if (isKochavaInit) {
							if (Tracker.isConfigured()) {
								Tracker.sendEvent(eventId, eventId);
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString(eventId,eventId);
						if (mFirebaseAnalytics != null) {
							mFirebaseAnalytics.logEvent("beginEvent_"+eventId,bundle);
						}
					} catch (Exception e) {
                    }
                }
            });
		}
	}
	
	/**
	 * Counterpart of beginEvent, matched by eventId; TalkingData and Firebase get endEvent_<id>.
	 */
	public static void endEvent(final String eventId)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e("UMMobclickController", "endEvent eventId :" + eventId);
						MobclickAgent.onEventEnd(activity, eventId);
						if (isTalkingdataInit) {
							TCAgent.onEvent(activity,"endEvent_"+eventId);
						}
						if (isKochavaInit) {
							if (Tracker.isConfigured()) {
								Tracker.sendEvent(eventId, eventId);
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString(eventId,eventId);
						if (mFirebaseAnalytics != null) {
							mFirebaseAnalytics.logEvent("endEvent_"+eventId,bundle);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Has no try/catch and no Kochava call, so an SDK exception here is not caught. TalkingData
	 * gets an ordinary labeled event.
	 */
	public static void beginEventWithLabel(final String eventId, final String label)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onEventBegin(activity, eventId,label);
					if (isTalkingdataInit) {
						TCAgent.onEvent(activity,eventId,label);
					}
					Bundle bundle = new Bundle();
					bundle.putString(eventId,eventId);
					if (mFirebaseAnalytics != null) {
						mFirebaseAnalytics.logEvent(eventId,bundle);
					}
				}
			});
		}
	}

	/**
	 * The Firebase bundle uses eventId and label each as both key and value, e.g. (boss, easy)
	 * gives {boss=boss, easy=easy}.
	 */
	public static void endEventWithLabel(final String eventId, final String label)
	{
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onEventEnd(activity, eventId,label);
					if (isTalkingdataInit) {
						TCAgent.onEvent(activity,eventId,label);
					}
					Bundle bundle = new Bundle();
					bundle.putString(eventId,eventId);
					bundle.putString(label,label);
					if (mFirebaseAnalytics != null) {
						mFirebaseAnalytics.logEvent(eventId,bundle);
					}
				}
			});
		}
	}
	
	/**
	 * Asks the online-config agent for fresh parameters on the UI thread; m_sOnlineListener,
	 * registered in Init, is the callback that forwards received data to native code.
	 */
	public static void updateOnlineConfig()
	{
		Log.d("UMMobclickController", "updateOnlineConfig");
		final Activity activity = Cocos2dxHelper.getActivity();
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("UMMobclickController", "updateOnlineConfig start" );
					OnlineConfigAgent.getInstance().updateOnlineConfig(activity);
				}
			});
		}
	}
	
	/**
	 * Synchronous and not posted to the UI thread; it returns what the online-config agent holds
	 * for key at call time.
	 */
	public static String getConfigParams(String key)
	{
		Context context = Cocos2dxActivity.getContext();
		return OnlineConfigAgent.getInstance().getConfigParams(context, key);
	}

	/**
	 * Each exit-dialog step is logged as an unlabeled event through event() and forwarded to
	 * native code under the same name, e.g. confirmExit sends App_confirmExit to both.
	 */
	private static ApplicationInfo.ExitListener mExitListener = new ApplicationInfo.ExitListener() {
		@Override
		public void showDialog()
		{
			event("App_showDialog","");
			Cocos2dxHelper.sendCustomEventToCpp("App_showDialog");
		}

		@Override
		public void confirmExit()
		{
			event("App_confirmExit","");
			Cocos2dxHelper.sendCustomEventToCpp("App_confirmExit");
		}

		@Override
		public void cancelExit()
		{
			event("App_cancelExit","");
			Cocos2dxHelper.sendCustomEventToCpp("App_cancelExit");
		}
	};
}
