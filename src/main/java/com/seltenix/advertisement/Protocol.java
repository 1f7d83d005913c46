/*
 * Sets up several ad networks for a Cocos2dx game and coordinates them through static state. Class
 * loading reads each network's keys from online config parameters (UMMobclickController), falls
 * back to the app's string resources, and starts only the SDKs whose keys were found. It also
 * builds a shared AdMob request and can register a no-ads-until time that AdpushAgent checks. The
 * activity's lifecycle callbacks go through onCreate, onStart, onResume, onPause, onStop and
 * onDestroy to the Banner, Fullscreen and Video ad classes and to the SDKs. Three lists of
 * per-network weights, one per ad kind, set the order the sorted list getters return, and a
 * foreground flag backs the loading checks.
 */
package com.seltenix.advertisement;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.seltenix.adpush.AdpushAgent;
import com.seltenix.frame.utils.Log;
import com.startapp.android.publish.StartAppSDK;
import com.umeng.analytics.UMMobclickController;
import com.vungle.publisher.VunglePub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Protocol {
	public static final boolean OUTPUT_DEBUG = false;
	private static String        TAG            = Protocol.class.getName();
	
	
	/**
	 * Changed only by EnableAdViewWeight on the UI thread and read through isUseWeightArithmetic;
	 * it stays false until weighting is enabled.
	 */
	private static boolean s_bUseWeightArithmetic = false;
    /**
     * __sortAdInfoList uses this weight for entries that report isUseDefaultWeight. It changes
     * only when weighting is enabled, so disabling keeps the last value.
     */
    private static int     s_iDefaultAdWeight     = 0;
	
	
    /**
     * The static block fills these, online parameter first and string resource second. Each stays
     * empty when neither source has a value.
     */
    public static String      sStartappDeveloperId      = "", sStartappAppKey = "", sApplovinAppKey = "", sAdmobAppKey = "",
            sUnityGameId = "", sAdmobVideoUnitId = "", sChartboostId = "", sChartboostSignature = "";
    /**
     * Resolved at class load, and again by each onCreate, so this class must not be touched before
     * the Cocos2dx activity exists; the field initializers below dereference it directly.
     */
    public static Cocos2dxActivity sActivity                 = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
    /**
     * Built once by the static block, and only when an AdMob app key was found; otherwise it stays
     * null.
     */
    public static AdRequest        sAdRequest                = null;
    /**
     * Epoch milliseconds before which isAllowAd refuses ads. A value of 0, which is also what
     * date2TimeStamp returns when parsing fails, means no restriction.
     */
    public static long             s_fAllowAdTick            = 0;
    /**
     * Taken once at class load from the first activity. onCreate does not refresh it or resources,
     * and both the static block and VungleAd use them to look up string resources.
     */
    static String             packagename               = sActivity.getPackageName();
    static Resources          resources                 = sActivity.getResources();
    // 应用是否在前台
    public static boolean     isOnForeground            = true;
    /**
     * Set by onResume and cleared by onStop. OnChangeActivityStatusThree copies it into
     * isOnForeground as the last fallback.
     */
    public static boolean     isOnResume                = false;
    // 视频 播放顺序 List
    private static ArrayList<AdInfo> s_lVideoAdList      = new ArrayList<AdInfo>();
    /**
     * Each of the three lists holds one AdInfo per network name, created on demand by
     * __checkAndCreateAdInfo. The weight methods change them only on the UI thread.
     */
    private static ArrayList<AdInfo> s_lFullscreenAdList = new ArrayList<AdInfo>();
    private static ArrayList<AdInfo> s_lBannerAdList     = new ArrayList<AdInfo>();

    public static boolean isUseWeightArithmetic() {
        return s_bUseWeightArithmetic;
    }

    /**
     * 将时间字符串转为时间戳
     *
     * @param date_str
     * @param format   格式如：yyyy-MM-dd HH:mm:ss
     * @return 解析失败时返回0
     */
    public static long date2TimeStamp(String date_str, String format) {
        try {
            // SimpleDateFormat uses the device's default locale and time zone, so the same string
            // gives different instants on devices in different zones.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            Log.e("ADProtocol", e.getMessage());
            e.printStackTrace();
        }
        // Reached on any parse or pattern error, a null date string included; callers treat 0 as
        // no time set.
        return 0;
    }

    public static boolean isAllowAd() {
        // Ads are refused only while a positive tick is set and the clock is still before it. Once
        // the clock passes it, or when the tick is 0, every call returns true.
        if (s_fAllowAdTick > 0) {
            long fCurTick = System.currentTimeMillis();
            if (fCurTick < s_fAllowAdTick) {
                Log.d("ADProtocol", "fCurTick=" + fCurTick + " no Allow");
                return false;
            }
        }

        return true;
    }

    /**
     * 将代码放到GL线程上执行
     */
    public static void runOnGLThread(final Runnable runnable) {
        // Without a known activity the runnable is dropped without running.
        if (sActivity != null) {
            sActivity.runOnGLThread(runnable);
        }
    }

    /**
     * 将代码放到事件线程上执行
     *
     * @param runnable
     */
    public static void runOnUIThread(final Runnable runnable) {
        if (sActivity != null) {
            sActivity.runOnUiThread(runnable);
        }
    }

    /**
     * 延时执行代码
     *
     * @param runnable
     * @param delayMillis 延迟时间毫秒
     */
    public static void runOnUIThread(final Runnable runnable, final long delayMillis) {
        if (sActivity != null) {
            // A new main-looper Handler is made on each call, and the delay counts from the moment
            // of posting.
            new Handler(sActivity.getMainLooper()).postDelayed(runnable, delayMillis);
        }
    }

    public static void onDestroy() {
        BannerAd.Destroy();
        FullscreenAd.Destroy();
        VideoAd.Destroy();
        // Makes the next onCreate rebuild the banner, fullscreen and video ads torn down above.
        isNeedReCreate = true;
        Chartboost.onDestroy(sActivity);
        // Clears the listeners on the instance from VunglePub.getInstance(), the same call
        // VungleAd uses to get its instance.
        if (null != vunglePub) {
            vunglePub.clearEventListeners();
        }

    }

    public static void onCreate() {
        // Refreshed on every create, so lifecycle forwarding and Chartboost use the current
        // activity after the activity is recreated.
        sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
        Log.e("com.seltenix.advertisement.VideoAd", "sActivity:" + sActivity);

        // Vungle and Chartboost are set up on every create, before the ad classes.
        VungleAd.onCreate(sActivity);
        ChartBoostAd.init(sActivity);

        // False on the first create because the static block clears it, so the ad classes are
        // rebuilt only after onDestroy has run.
        if (isNeedReCreate) {
            BannerAd.onCreate();
            FullscreenAd.onCreate();
            VideoAd.onCreate();
        }

    }

    public static void onStart() {
        Log.e("com.seltenix.advertisement.VideoAd", "onStarts++Activity:" + sActivity);
        Chartboost.onStart(sActivity);
    }

    public static void onPause() {
        Log.e("com.seltenix.advertisement.VideoAd", "onPauses++Activity:" + sActivity);
        Chartboost.onPause(sActivity);
        if (vunglePub != null) vunglePub.onPause();
    }

    public static void onStop() {
        Log.e("com.seltenix.advertisement.VideoAd", "onStop++sActivity:" + sActivity);
        isOnResume = false;
        Chartboost.onStop(sActivity);
    }

    public static void onResume() {
        Log.e("com.seltenix.advertisement.VideoAd", "onResume++sActivity:" + sActivity);
        Log.e("com.seltenix.advertisement.VideoAd", "onResume++vunglePub:" + vunglePub);
        isOnResume = true;
        Chartboost.onResume(sActivity);
        if (vunglePub != null) vunglePub.onResume();

    }

    public static String getErrorMessage(int iErrorCode) {
        // Returned for any code outside the four AdMob codes; for example, -1 gives
        // [ERROR_CODE_UNKNOW].
        String msg = "[ERROR_CODE_UNKNOW]";
        switch (iErrorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: // 0
                msg = "[ERROR_CODE_INTERNAL_ERROR]";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST: // 1
                msg = "[ERROR_CODE_INVALID_REQUEST]";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR: // 2
                msg = "[ERROR_CODE_NETWORK_ERROR]";
                break;
            case AdRequest.ERROR_CODE_NO_FILL: // 3
                msg = "[ERROR_CODE_NO_FILL]";
                break;
        }
        return msg;
    }

    public static boolean isOpen(String onlineParams, String localParams) {
        // The online value decides when it is exactly true or false in any case; for example,
        // FALSE is lowercased to false and the method returns false.
        String enable = UMMobclickController.getConfigParams(onlineParams).toLowerCase(Locale.getDefault());
        // The local value is checked only when the online value is empty. A non-empty online value
        // other than true or false, such as yes, falls through to the default without checking
        // local.
        if (!enable.isEmpty()) {
            if (enable.equals("false")) return false;
            if (enable.equals("true")) return true;
        } else {
            String localEnable = ApplicationInfo.getInfoByKey(localParams);
            if (!localEnable.isEmpty()) {
                if (localEnable.equals("false")) return false;
                if (localEnable.equals("true")) return true;
            }
        }

        // Any undecided case defaults to enabled.
        return true;
    }


    /**
     * Set by onDestroy and read by onCreate; the static block sets it to false at the end of class
     * loading.
     */
    public static boolean isNeedReCreate;


	/*******************************************************
	 *** 用于切换广告
	 *******************************************************/
    /**
     * 判断当前游戏是否在前台，在后台时不允许加载广告
     *
     * @return
     */
    public static boolean isOnForeground() {
        if (!Protocol.isOnForeground) {
            Log.i("Protocol", "切换后台，不允许加载！");
        }
        return Protocol.isOnForeground;
    }

    /**
     * 方法一：通过最上层任务判断应用是否在前台运行
     * 使用环境：当前应用已经存在，且当前应用中所有activity都处于stop状态（stop状态意味着应用处于后台）
     *
     * @param context
     */
    public static void OnChangeActivityStatusOne(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. The app counts as foreground when that task's top activity
        // belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top.getPackageName().equals(context.getPackageName())) {
                Protocol.isOnForeground = true;
                return;
            }
        }
        // An empty task list or another package on top both mean background; exceptions go up to
        // OnChangeActivityStatus.
        Protocol.isOnForeground = false;

    }

    /**
     * 方法二：通过运行中的进程信息判断应用是否在前台运行
     *
     * @param context
     */
    public static void OnChangeActivityStatusTwo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // 获取当前应用所有进程信息
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        // A null process list is treated as background.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process whose name equals the package name is matched, and only
                // IMPORTANCE_FOREGROUND counts; every other importance counts as background.
                if (appProcess.processName.equals(packageName) &&
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Protocol.isOnForeground = true;
                    return;
                }
            }
        }
        Protocol.isOnForeground = false;
    }

    /**
     * 方法三：以上两种方法都不行的情况下，通过当前变量判断
     * 不推荐
     */
    public static void OnChangeActivityStatusThree() {
        Log.e("Protocol", "Filed to use method OnChangeActivityStatusOne and OnChangeActivityStatusTwo");
        // Foreground exactly while the activity is between onResume and onStop.
        Protocol.isOnForeground = isOnResume;
    }

    /**
     * 依次尝试方法一、二、三，更新前后台状态变量
     *
     * @param context
     */
    public static void OnChangeActivityStatus(Context context) {
        // The next method is tried only when the current one throws. A method that runs and
        // decides background is final; for example, One returning background never leads to Two.
        try {
            OnChangeActivityStatusOne(context);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                OnChangeActivityStatusTwo(context);
            } catch (Exception e1) {
                e1.printStackTrace();
                OnChangeActivityStatusThree();
            }
        }
    }


	/*******************************************************
	 *** 用于广告显示服务器设置
	 *******************************************************/
    /**
     * 设置广告触发的权重值（广告出现概率由各个权重值的比例来决定）
     * 广告出现概率=权重值/所有权重值，所以权重不在于大小，只在于其所占的比率
     *
     * @param sAdType
     * @param iWeight
     */
    public static void SetAdViewWeight(final String sAdType, final int iWeight) {
        Log.i(TAG, "SetAdViewWeight sAdType=" + sAdType + " iWeight=" + iWeight);

        // Posted to the UI thread. Called from another thread, it returns before the weight is
        // applied, and nothing runs if no activity is known.
        runOnUIThread(new Runnable() {
            public void run() {
                // The same weight goes to the network's entry in all three lists, and missing
                // entries are created, so one call covers banner, fullscreen and video.
                AdInfo pAdInfo = __checkAndCreateAdInfo(s_lBannerAdList, sAdType);
                pAdInfo.setWeight(iWeight);

                pAdInfo = __checkAndCreateAdInfo(s_lFullscreenAdList, sAdType);
                pAdInfo.setWeight(iWeight);

                pAdInfo = __checkAndCreateAdInfo(s_lVideoAdList, sAdType);
                pAdInfo.setWeight(iWeight);
            }
        });
    }

    /**
     * 查找指定名称的AdInfo，没找到创建一个新的
     *
     * @param lAdList
     * @param sAdType
     * @return
     */
    private static AdInfo __checkAndCreateAdInfo(ArrayList<AdInfo> lAdList, String sAdType) {
        AdInfo pNewAdInfo = null;
        // Linear search by exact name. The first match is returned, so each name appears at most
        // once while entries are added only here.
        for (int iIndex = 0; iIndex < lAdList.size(); ++iIndex) {
            pNewAdInfo = lAdList.get(iIndex);
            if (pNewAdInfo.getName().equals(sAdType)) {
                return pNewAdInfo;
            }
        }

        // A new entry starts with weight 0 and is appended, which places it last until the next
        // sort.
        pNewAdInfo = new AdInfo(sAdType, 0);
        lAdList.add(pNewAdInfo);

        Log.i(TAG, String.format("__checkAndCreateAdInfo create %s AdInfo", sAdType));
        return pNewAdInfo;
    }

    /**
     * 清空所有广告的权重信息
     */
    public static void ClearAllAdViewWeight() {
        Log.i(TAG, "ClearAllAdViewWeight");

        runOnUIThread(new Runnable() {
            public void run() {
                // Clears the weights but keeps the entries, so later SetAdViewWeight calls reuse
                // the existing names.
                __clearAdWeightInfoByList(s_lBannerAdList);
                __clearAdWeightInfoByList(s_lFullscreenAdList);
                __clearAdWeightInfoByList(s_lVideoAdList);
            }
        });

    }

    /**
     * 清空列表中广告的权重信息
     *
     * @param lAdList
     */
    private static void __clearAdWeightInfoByList(ArrayList<AdInfo> lAdList) {
        for (int iIndex = 0; iIndex < lAdList.size(); ++iIndex) {
            AdInfo pAdInfo = lAdList.get(iIndex);
            pAdInfo.clearWeight();
        }
    }

    /**
     * 使能广告加权运算，并且设置默认广告权重参数
     *
     * @param bEnable 是否启用权重
     * @param iDefaultWeight 默认权重
     */
    public static void EnableAdViewWeight(final boolean bEnable, final int iDefaultWeight) {
        Log.i(TAG, "EnableAdViewWeight bEnable=" + bEnable + " iDefalutWeight=" + iDefaultWeight);

        runOnUIThread(new Runnable() {
            public void run() {
                s_bUseWeightArithmetic = bEnable;

                // Disabling leaves s_iDefaultAdWeight unchanged; for example, enable(true, 5)
                // followed by enable(false, 9) keeps 5.
                if (bEnable) {
                    s_iDefaultAdWeight = iDefaultWeight;
                }
            }
        });
    }

    /**
     * Each getter sorts the live list in place and returns that list, not a copy, so a caller
     * holding it sees later re-sorts and weight changes.
     */
    public static ArrayList<AdInfo> getSortBannerAdList() {
        return __sortAdInfoList(s_lBannerAdList);
    }

    public static ArrayList<AdInfo> getSortFullAdList() {
        return __sortAdInfoList(s_lFullscreenAdList);
    }

    public static ArrayList<AdInfo> getSortVedioAdList() {
        return __sortAdInfoList(s_lVideoAdList);
    }

    /**
     * 对列表排序，用于调整广告触发的优先级
     *
     * @param lAdList
     * @return
     */
    private static ArrayList<AdInfo> __sortAdInfoList(ArrayList<AdInfo> lAdList) {
        // Two passes are needed because both totals must be complete before any entry receives
        // them. For example, weights 3 (default) and 1 with show counts 5 and 0 give fAllWeight 4
        // and fAllShowCount 5.
        double fAllWeight = 0, fAllShowCount = 0;
        for (int iIndex = 0; iIndex < lAdList.size(); ++iIndex) {
            AdInfo pAdInfo = lAdList.get(iIndex);
            // Entries flagged for the default weight add s_iDefaultAdWeight in place of their own
            // weight, even while weighting is disabled.
            if (pAdInfo.isUseDefaultWeight()) {
                fAllWeight += s_iDefaultAdWeight;
            } else {
                fAllWeight += pAdInfo.getWeight();
            }

            fAllShowCount += pAdInfo.getShowCount();
        }

        for (int iIndex = 0; iIndex < lAdList.size(); ++iIndex) {
            AdInfo pAdInfo = lAdList.get(iIndex);
            pAdInfo.countValue(fAllWeight);
            pAdInfo.countComparValue(fAllShowCount);
        }

        // Sorts by AdInfo's own compareTo, using the values set in the pass above. An empty list
        // comes back empty with both totals at 0.
        Collections.sort(lAdList);
        return lAdList;
    }

    public static String sFacebookInterstitialId = "";
    public static String sFacebookBannerId = "";
    private static InterstitialAd interstitialAd = null;
    /**
     * Used in this class only for the lifecycle forwarding in onPause, onResume and onDestroy.
     */
    private static VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Holds the single TestDevices string resource, or null when that resource is absent.
     */
    private static String testdevices;

    static {
        // The field initializers above run first, so resources and packagename are ready here. For
        // each key, getIdentifier returns 0 when no resource exists, hence the resId > 0 checks.
        sAdmobAppKey = UMMobclickController.getConfigParams("admob_appkey");
        if (true == TextUtils.isEmpty(sAdmobAppKey)) {
            int resId = resources.getIdentifier("admob_appkey", "string", packagename);
            if (resId > 0) sAdmobAppKey = resources.getString(resId);
        }

        sUnityGameId = UMMobclickController.getConfigParams("unity_gameId");
        if (true == TextUtils.isEmpty(sUnityGameId)) {
            int resId = resources.getIdentifier("unity_gameId", "string", packagename);
            if (resId > 0) sUnityGameId = resources.getString(resId);
        }

        sAdmobVideoUnitId = UMMobclickController.getConfigParams("admob_videoUnitId");
        if (true == TextUtils.isEmpty(sAdmobVideoUnitId)) {
            int resId = resources.getIdentifier("admob_videoUnitId", "string", packagename);
            if (resId > 0) sAdmobVideoUnitId = resources.getString(resId);
        }


        // The shared AdMob request is built only when there is an app key. An optional test_device
        // resource marks one device for test ads.
        if (!TextUtils.isEmpty(sAdmobAppKey)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            int resId = resources.getIdentifier("test_device", "string", packagename);
            if (resId > 0) {
                String deviceId = resources.getString(resId);
                if (!TextUtils.isEmpty(deviceId)) {
                    builder.addTestDevice(deviceId);
                }
            }

            sAdRequest = builder.build();
        }

        sStartappDeveloperId = UMMobclickController.getConfigParams("startapp_developer_id");
        sStartappAppKey = UMMobclickController.getConfigParams("startapp_app_id");
        // The resource fallback runs only when both StartApp values are empty online. One online
        // value with the other missing is not filled from resources, and the SDK then stays
        // uninitialized.
        if (true == TextUtils.isEmpty(sStartappDeveloperId) && true == TextUtils.isEmpty(sStartappAppKey)) {
            int resId = resources.getIdentifier("startapp_developer_id", "string", packagename);
            if (resId > 0) sStartappDeveloperId = resources.getString(resId);
            resId = resources.getIdentifier("startapp_app_id", "string", packagename);
            if (resId > 0) sStartappAppKey = resources.getString(resId);
        }
        if (!TextUtils.isEmpty(sStartappDeveloperId) && !TextUtils.isEmpty(sStartappAppKey)) {
            StartAppSDK.init(sActivity, sStartappDeveloperId, sStartappAppKey, false);
        }

        sApplovinAppKey = UMMobclickController.getConfigParams("AppLovinSdkKey");
        if (true == TextUtils.isEmpty(sApplovinAppKey)) {
            int resId = resources.getIdentifier("AppLovinSdkKey", "string", packagename);
            if (resId > 0) sApplovinAppKey = resources.getString(resId);
        }
        if (!TextUtils.isEmpty(sApplovinAppKey)) {
            Log.e("TAGTEST", "applovinSDK init");
            AppLovinSdk.initializeSdk(sActivity);
        }

        // chartboost
        sChartboostId = UMMobclickController.getConfigParams("chartboost_app_id");
        sChartboostSignature = UMMobclickController.getConfigParams("chartboost_App_Signature");
        // Chartboost follows the same both-or-neither rule before setChartboost is called.
        if (true == TextUtils.isEmpty(sChartboostId) && true == TextUtils.isEmpty(sChartboostSignature)) {
            int resId = resources.getIdentifier("chartboost_app_id", "string", packagename);
            if (resId > 0) sChartboostId = resources.getString(resId);
            resId = resources.getIdentifier("chartboost_App_Signature", "string", packagename);
            if (resId > 0) sChartboostSignature = resources.getString(resId);
        }
        if (!TextUtils.isEmpty(sChartboostId) && !TextUtils.isEmpty(sChartboostSignature)) {
            ChartBoostAd.setChartboost(sActivity);
        }

        // facebook
        int resId = resources.getIdentifier("TestDevices", "string", packagename);
        if (resId > 0) {
            testdevices = resources.getString(resId);
        }

        // The whole TestDevices string is passed as one entry and is not split.
        if (!TextUtils.isEmpty(testdevices)) {
            List<String> testDevices = new ArrayList<String>();
            testDevices.add(testdevices);
            AdSettings.addTestDevices(testDevices);
        }
        sFacebookInterstitialId = UMMobclickController.getConfigParams("facebook_interstitial_id");
        sFacebookBannerId = UMMobclickController.getConfigParams("facebook_banner_id");
        // The interstitial and banner ids fall back independently and are only logged when still
        // empty; nothing is initialized for them here.
        if (true == TextUtils.isEmpty(sFacebookInterstitialId)) {
            resId = resources.getIdentifier("facebook_interstitial_id", "string", packagename);
            if (resId > 0) sFacebookInterstitialId = resources.getString(resId);
        }
        if (true == TextUtils.isEmpty(sFacebookInterstitialId)) {
            Log.e(TAG, "facebook_interstitial_id is null!");
        }
        if (true == TextUtils.isEmpty(sFacebookBannerId)) {
            resId = resources.getIdentifier("facebook_banner_id", "string", packagename);
            if (resId > 0) sFacebookBannerId = resources.getString(resId);
        }
        if (true == TextUtils.isEmpty(sFacebookBannerId)) {
            Log.e(TAG, "facebook_banner_id is null!");
        }

	    /* 处理停止广告时间 */
        String sAllowAdTime = ApplicationInfo.getInfoByKey("AllowAdTime");
        // Without an AllowAdTime entry, no tick is set and no check is registered with
        // AdpushAgent. An unparseable time gives 0, which registers the check but never blocks.
        if (!TextUtils.isEmpty(sAllowAdTime)) {
            s_fAllowAdTick = Protocol.date2TimeStamp(sAllowAdTime, "yyyy-MM-dd HH:mm:ss");
            Log.d("ADProtocol", "AllowAdTime=" + s_fAllowAdTick);
            AdpushAgent.getInstance().setCheckAllowFunc(new AdpushAgent.CheckAllowFunc() {
                @Override
                public boolean isAllow() {
                    return Protocol.isAllowAd();
                }
            });
        }

        isNeedReCreate = false;

    }
}
