/*
 * Loads and shows rewarded videos from several ad networks (AdMob, AppLovin, StartApp, Unity Ads,
 * Vungle and Chartboost through ChartBoostAd), with FullscreenAd as a last fallback, and reports
 * each outcome to the Cocos2d-x game through Cocos2dxHelper.sendCustomEventToCpp. The expected
 * order is Init, which creates the SDK objects for enabled networks, then Load, then ShowVideo;
 * onCreate replays Init and Load after the activity is recreated. All state is static and shared:
 * the SDK instances, one "has ready" flag per network and isVideohasShow. Load and the listener
 * callbacks set these flags, and ShowVideo and isVideoReady read them. ShowVideo shows the first
 * ready network, either in the weighted order from Protocol or in a fixed order, and clears that
 * network's flag before showing it. Close and failure callbacks call the matching load method
 * again, so each network keeps reloading itself.
 */
package com.seltenix.advertisement;

import android.os.Build;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.seltenix.frame.utils.Log;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.video.VideoListener;
import com.umeng.analytics.UMMobclickController;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class VideoAd {

    private static String TAG = VideoAd.class.getName()+"LKCTAG";
    /**
     * Every load method passes this value as the second argument to Protocol.runOnUIThread, so all
     * five loaders are scheduled the same way.
     */
    private static int LOAD_INTERVAL = 5000;
    /**
     * The three SDK instances stay null until Init creates them, and only for networks that are
     * switched on and have non-empty keys; every load and show path checks for null first.
     */
    private static AppLovinIncentivizedInterstitial sApplovinVideoAd;
    private static RewardedVideoAd admobVideoAd;
    private static StartAppAd sStartAppVideoAd;
    /**
     * Nothing in this class assigns this flag, so it stays true, and the FullscreenAd fallback in
     * ShowVideo and isVideoReady depends only on FullscreenAd.IsReady().
     */
    private static boolean sEnableFullscreenShow = true;
    private static long sInterval = 0L;
    private static long sLastTimeMillis = System.currentTimeMillis();
    /**
     * Fetched once when the class loads, and never cleared by Destroy. ShowVideo and isVideoReady
     * treat any non-null value as "Vungle available" and then ask about the configured placement
     * ID.
     */
    private static VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Readiness handshake: a flag turns true when a load callback fires or a load task finds an ad
     * already loaded. It is cleared when a load starts, just before that network's ad is shown,
     * and in Destroy.
     */
    private static boolean sAppLovinHasReady = false;
    private static boolean sAdmobHasReady = false;
    private static boolean sUnityHasReady = false;
    private static boolean sStartAppHasReady = false;

    /**
     * Set true when an ad is displayed or rewarded, or when the fullscreen fallback is used, and
     * set false when the ad closes; onCreate shows again if it is still true.
     */
    public static boolean isVideohasShow = false;
    /**
     * isAlreadyInit and isAlreadyLoad are only ever set to true, so after the first Init or Load
     * every onCreate replays them, even after Destroy.
     */
    public static boolean isAlreadyInit = false;
    public static boolean isAlreadyLoad = false;

    /**
     * Default Unity placement; UnityAdsListener assigns it only with this same "rewardedVideo"
     * value when that placement reports ready.
     */
    private static String unityPlacementId = "rewardedVideo";

    /**
     * Sets isAlreadyInit at once and hands the SDK setup to the UI thread. A memory probe decides
     * whether only AdMob is set up or all networks are.
     */
    public static void Init(){

        Log.d(TAG,"init VideoAd");
        isAlreadyInit = true;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            boolean isVideoLowMemory = false;
                try {
                    // Reads the second entry of the returned array as text such as "120MB": 120.0
                    // is at most 150, so the device counts as low on memory. Text without "MB", or
                    // a parse failure, which is caught and printed, leaves the flag false.
                    String availMemory = ApplicationInfo.getTotalMemory(Protocol.sActivity)[1];

                    if (availMemory.indexOf("MB") != -1) {
                        if (Float.valueOf(availMemory.replace("MB", ""))<=150) {
                            isVideoLowMemory = true;
                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            // On devices below Android 6.0 (API level 23) with 150 MB or less, only AdMob is set
            // up. The other instances stay null, so their load tasks and show branches do nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isVideoLowMemory)
            {
                // Protocol.sActivity is refreshed from Cocos2dxHelper before it is used as the
                // context for any SDK call below.
                Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                boolean enableadmob = Protocol.isOpen("enable_Admob_video_ad", "enable_Admob_video_ad");
                Log.i(TAG, "enable_Admob_video_ad : " + enableadmob);
                if (enableadmob) {
                    Log.d(TAG,"admob_video_start");
                    if (TextUtils.isEmpty(Protocol.sAdmobAppKey)==false) {
                        Log.d(TAG,"admob_video是不是null false");
                        try {
                            // AdMob is initialized with the app key before the rewarded instance
                            // is fetched. An exception is caught, and admobVideoAd then stays
                            // null, so loadAdmob and the AdMob show branch skip it.
                            MobileAds.initialize(Protocol.sActivity, Protocol.sAdmobAppKey);
                            admobVideoAd = MobileAds.getRewardedVideoAdInstance(Protocol.sActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.e(TAG, "not start ApplovinVideo");
                }
            }else {

                Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                boolean enableadmob = Protocol.isOpen("enable_Admob_video_ad", "enable_Admob_video_ad");
                Log.i(TAG, "enable_Admob_video_ad : " + enableadmob);
                if (enableadmob) {
                    Log.d(TAG,"admob_video_start");
                    if (TextUtils.isEmpty(Protocol.sAdmobAppKey)==false) {
                        Log.d(TAG,"admob_video是不是null false");
                        try {
                            MobileAds.initialize(Protocol.sActivity, Protocol.sAdmobAppKey);
                            admobVideoAd = MobileAds.getRewardedVideoAdInstance(Protocol.sActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.e(TAG, "not start ApplovinVideo");
                }

                // Unity needs both its switch and a non-empty game ID. Readiness arrives later
                // through UnityAdsListener.onUnityAdsReady, not from this call.
                boolean enableUnityAd = Protocol.isOpen("enable_UnityAd_video_ad", "enable_UnityAd_video_ad");
                Log.i(TAG, "enable_unit3d_video_ad : " + enableUnityAd);
                if (enableUnityAd && TextUtils.isEmpty(Protocol.sUnityGameId) == false) {
                    Log.i(TAG, "gameid : " + Protocol.sUnityGameId);
                    UnityAdsListener unityAdsListener = new UnityAdsListener();
                    UnityAds.initialize(Protocol.sActivity, Protocol.sUnityGameId, unityAdsListener, false);
                }

                boolean enableapplovin = Protocol.isOpen("enable_Applovin_video_ad", "enable_Applovin_video_ad");
                Log.i(TAG, "enable_Applovin_video_ad : " + enableapplovin);
                if (enableapplovin) {
                    Log.d(TAG,"Applovin_video_start");
                    if (TextUtils.isEmpty(Protocol.sApplovinAppKey)==false) {
                        Log.d(TAG,"Applovin_video是不是false");
                        // The AppLovin instance is only created here, with the application
                        // context; the actual preload happens in loadApplovin.
                        sApplovinVideoAd = AppLovinIncentivizedInterstitial.create(Protocol.sActivity.getApplicationContext());
                    }
                } else {
                    Log.e(TAG, "not start ApplovinVideo");
                }

                boolean enablestartapp = Protocol.isOpen("enable_starapp_video_ad", "enable_starapp_video_ad");
                Log.i(TAG, "enable_starapp_video_ad : " + enablestartapp);
                if (enablestartapp) {

                    Log.i(TAG, "TextUtils.isEmpty(Protocol.sStartappDeveloperId) : " + TextUtils.isEmpty(Protocol.sStartappDeveloperId));
                    Log.i(TAG, "TextUtils.isEmpty(Protocol.sStartappAppKey) : " + TextUtils.isEmpty(Protocol.sStartappAppKey));
                    Log.i(TAG, "sStartAppVideoAd : " + sStartAppVideoAd);
                    if (TextUtils.isEmpty(Protocol.sStartappDeveloperId) == false && TextUtils.isEmpty(Protocol.sStartappAppKey) == false) {

                        // The StartApp instance is created only once, so a repeated Init from
                        // onCreate keeps the existing object and its completion listener.
                        if (sStartAppVideoAd == null) {
                            Log.i(TAG, "startappVideo");
                            sStartAppVideoAd = new StartAppAd(Protocol.sActivity.getApplicationContext());
                            sStartAppVideoAd.setVideoListener(pStartAppVideoListener);

                        }
                    }

                } else {
                    Log.e(TAG, "not start StartAppVideo");
                }

                boolean enablechartboost = Protocol.isOpen("enable_chartboost_video_ad", "enable_chartboost_video_ad");
                Log.i(TAG, "enablechartboost : " + enablechartboost);
                Log.i(TAG, "TextUtils.isEmpty(Protocol.sChartboostId) : " + TextUtils.isEmpty(Protocol.sChartboostId));
                Log.i(TAG, "TextUtils.isEmpty(Protocol.sChartboostSignature) : " + TextUtils.isEmpty(Protocol.sChartboostSignature));
                // Chartboost gets no SDK object here. Only ChartBoostAd's "video start" flag is
                // set, and loadChartboost and the ShowVideo guard read it.
                if (enablechartboost && TextUtils.isEmpty(Protocol.sChartboostId) == false && TextUtils.isEmpty(Protocol.sChartboostSignature) == false) {
                    ChartBoostAd.setIsChartboostVideoStart(true);
                    Log.i(TAG, "startChartboostVideo");
                } else {
                    ChartBoostAd.setIsChartboostVideoStart(false);
                    Log.e(TAG, "not start ChartboostVideo");
                }

            }
            }
        });
    }

    /**
     * Rebuilds the SDK state after the activity is recreated by replaying Init and Load if they
     * ran before. Load clears the AdMob, AppLovin, StartApp and Unity flags at once, so right
     * after it those networks cannot make isVideoReady pass.
     */
    public static void onCreate(){
        if (isAlreadyInit == true){
            Init();
        }

        if (isAlreadyLoad == true){
            Load();
        }

        // The video is shown again only when some network reports ready and a video was marked as
        // showing, either here or in ChartBoostAd.
        if(isVideoReady()==true&&(isVideohasShow ==true || ChartBoostAd.isVideohasShow() ==true))
        {
            ShowVideo();
        }

    }

    /**
     * Releases the video state: AdMob gets a destroy call, the AppLovin and StartApp references
     * are dropped, and every ready flag plus the Chartboost state is cleared. vunglePub,
     * isAlreadyInit and isAlreadyLoad stay as they were.
     */
    public static void Destroy(){
        if (sStartAppVideoAd != null) {
            sStartAppVideoAd = null;
        }
        if (sApplovinVideoAd != null) {
            sApplovinVideoAd = null;
        }

        if (admobVideoAd!= null) {

            admobVideoAd.destroy();
        }

        sAppLovinHasReady = false;
        sStartAppHasReady = false;
        sAdmobHasReady = false;
        sUnityHasReady = false;
        ChartBoostAd.setIsChartboostVideoStart(false);
        ChartBoostAd.setChartboostVideoHasReady(false);
        ChartBoostAd.setIsChartboostHasInit(false);
    }

    /**
     * Starts all five loaders. Each one clears its own ready flag at once and does its check or
     * request in a task given to the UI thread. Vungle has no loader here and is queried directly
     * at show time.
     */
    public static void Load(){

        isAlreadyLoad = true;

        loadAdmob();
        loadApplovin();
        loadStartApp();
        loadChartboost();
        loadUnity();

    }

    /**
     * If the AdMob ad is already loaded, the flag is set directly. Otherwise a load is requested
     * with Protocol.sAdRequest, or a default request when that is null, and
     * onRewardedVideoAdLoaded sets the flag later. A null instance leaves the flag false.
     */
    private static void loadAdmob(){

        Log.i(TAG, "loadAdmob wait");
        sAdmobHasReady = false;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadAdmob start");
                if(admobVideoAd!=null)
                {
                    if (admobVideoAd.isLoaded())
                        sAdmobHasReady = true;
                    else {
                        if (Protocol.sAdRequest!=null)
                        {
                            admobVideoAd.loadAd(Protocol.sAdmobVideoUnitId,Protocol.sAdRequest );
                        }else {
                            admobVideoAd.loadAd(Protocol.sAdmobVideoUnitId,new AdRequest.Builder().build());
                        }
                        // The listener is attached on every load. Its closed and failed callbacks
                        // call loadAdmob again, which keeps AdMob reloading after each show or
                        // failure.
                        admobVideoAd.setRewardedVideoAdListener(pAdmobRewardedVideoListener);
                    }
                }
            }
        }, LOAD_INTERVAL);
    }

    /**
     * Unity loads by itself after initialize, so this only polls isReady for the placement. If the
     * placement is not ready, the flag waits for onUnityAdsReady.
     */
    private static void loadUnity(){

        Log.i(TAG, "loadUnity wait");
        sUnityHasReady = false;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadUnity start");
                if (TextUtils.isEmpty(unityPlacementId) == false && UnityAds.isReady(unityPlacementId)) {
                    sUnityHasReady = true;
                }
            }
        }, LOAD_INTERVAL);
    }

    /**
     * Preloads through pApplovinAdLoadListener: adReceived sets the flag, and failedToReceiveAd
     * calls loadApplovin again, so a failing AppLovin network is retried after every failure.
     */
    private static void loadApplovin(){

        Log.i(TAG, "loadApplovin wait");
        sAppLovinHasReady = false;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadApplovin start");
                Log.i(TAG,"sApplovinVideoAd :"+ sApplovinVideoAd);
                if (sApplovinVideoAd != null) {
                    if (sApplovinVideoAd.isAdReadyToDisplay())
                        sAppLovinHasReady = true;
                    else {
                        sApplovinVideoAd.preload(pApplovinAdLoadListener);
                    }
                }
            }
        }, LOAD_INTERVAL);
    }

    /**
     * Requests a rewarded-video StartApp ad. pStartAppVideoEventListener sets the flag on success
     * and calls this method again on failure.
     */
    private static void loadStartApp() {

        Log.i(TAG, "loadStartApp wait");
        sStartAppHasReady = false;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadStartApp start");
                Log.i(TAG,"sStartAppVideoAd :"+ sStartAppVideoAd);
                if (sStartAppVideoAd != null) {
                    if (sStartAppVideoAd.isReady()) {
                        sStartAppHasReady = true;
                    } else {
                        sStartAppVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, pStartAppVideoEventListener);
                    }
                }
            }
        }, LOAD_INTERVAL);
    }

    /**
     * Chartboost readiness lives in ChartBoostAd; a load is issued only when Init marked the
     * Chartboost video as started.
     */
    public static void loadChartboost() {

        Log.i(TAG, "loadChartboost wait");
        ChartBoostAd.setChartboostVideoHasReady(false);

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "ChartBoostAd.isChartboostVideoStart() :" + ChartBoostAd.isChartboostVideoStart());
                if (ChartBoostAd.isChartboostVideoStart()) {
                    ChartBoostAd.loadChartboostVideo();
                }

            }
        }, LOAD_INTERVAL);

    }

    /**
     * Picks one ready network and shows it on the UI thread, falling back to FullscreenAd. The
     * early guard returns only when StartApp, AppLovin, Chartboost, fullscreen and Vungle are all
     * unavailable, including vunglePub being null. AdMob and Unity are not part of the guard.
     */
    public static void ShowVideo(){

        Log.i(TAG, "显示视频广告");

        Log.i(TAG, "ShowVideo wait 0");
        if (sStartAppVideoAd == null && sApplovinVideoAd == null && ChartBoostAd.isChartboostVideoStart() == false && (sEnableFullscreenShow == false || FullscreenAd.IsReady() == false) && vunglePub == null) {
            Log.i(TAG, "ShowVideo error, no init");
            return;
        }
        Log.i(TAG, "ShowVideo wait");

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "ShowVideo start");
                // All four memory gates default to true, so a failed or unparsable memory probe
                // allows every network. AdMob and StartApp are never gated.
                boolean isShowVungleVideo = true;
                boolean isShowAppLovinVideo = true;
                boolean isShowChartboostVideo = true;
                boolean isShowUnityVideo = true;
                try {
                    String availMemory = ApplicationInfo.getTotalMemory(Protocol.sActivity)[1];

                    if (availMemory.indexOf("MB") != -1) {
                        // Two tiers. For example, "130MB" blocks Vungle and Chartboost but still
                        // allows AppLovin and Unity, while "90MB" blocks all four.
                        float availMb = Float.valueOf(availMemory.replace("MB", ""));
                        if (availMb<=150) {
                            isShowVungleVideo = false;
                            isShowChartboostVideo= false;
                        }

                        if (availMb<=100) {
                            isShowAppLovinVideo = false;
                            isShowUnityVideo = false;
                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // In weighted mode the list from Protocol is walked in its order. The first entry
                // that is ready and allowed by memory is shown, its show count is increased, and
                // the task returns.
                if (Protocol.isUseWeightArithmetic() == true) {
                    //权重运算开启的情况下，按比重进行显示，需要去抓取权重算法的数据
                    ArrayList<AdInfo> lAdList = Protocol.getSortVedioAdList();
                    // Set when a network was ready but blocked only by memory. After the loop it
                    // sends OnShowVideoFailByLowMemorry to the game instead of trying the
                    // fullscreen fallback.
                    boolean isLowMemory = false;
                    for (int iIndex = 0 ; iIndex < lAdList.size() ; iIndex++) {
                        AdInfo pAdInfo = lAdList.get(iIndex);
                        switch (pAdInfo.getName()) {
                            case "Admob":
                                Log.d(TAG,"(sAdmobVideoAd != null && true == admobVideoAd.isLoaded()) :"+(admobVideoAd != null && true == admobVideoAd.isLoaded()));
                                // AdMob is checked with isLoaded() rather than sAdmobHasReady, so
                                // here it does not depend on the load callback having set the
                                // flag.
                                if(admobVideoAd !=null&&true == admobVideoAd.isLoaded())
                                {
                                    Log.d(TAG,"显示admob 视频广告");
                                    UMMobclickController.event("Ad_Video_onVideoShow",null);
                                    // Each network's flag is cleared before its show call, so a
                                    // second ShowVideo before the next load completes skips that
                                    // network; only its next load sets the flag again.
                                    sAdmobHasReady = false;
                                    admobVideoAd.show();
                                    pAdInfo.addShowCount();
                                    return;
                                }
                                break;
                            case "StartApp":
                                Log.d(TAG,"(sStartAppVideoAd != null && true == sStartAppHasReady) :"+(sStartAppVideoAd != null && true == sStartAppHasReady));
                                if (sStartAppVideoAd != null && true == sStartAppHasReady) {

                                    UMMobclickController.event("Ad_Video_onVideoShow",null);
                                    Log.d(TAG,"显示StartApp视频广告");
                                    sStartAppHasReady = false;
                                    sStartAppVideoAd.showAd(pStartAppVideoDisplayListener);
                                    pAdInfo.addShowCount();

                                    return;
                                }

                                break;
                            case "Unity3d":
                                // Unity needs both a placement name and the flag set by
                                // onUnityAdsReady or loadUnity. The activity is refreshed because
                                // UnityAds.show takes the current activity.
                                if (TextUtils.isEmpty(unityPlacementId) == false && true == sUnityHasReady) {
                                    if (isShowUnityVideo) {
                                        Log.d(TAG, "显示Unity3d视频广告");
                                        UMMobclickController.event("Ad_Video_onVideoShow", null);
                                        sUnityHasReady = false;
                                        Protocol.sActivity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
                                        UnityAds.show(Protocol.sActivity, unityPlacementId);
                                        pAdInfo.addShowCount();
                                        return;
                                    }else
                                        isLowMemory = true;
                                }

                                break;
                            case "Applovin":
                                if (sApplovinVideoAd != null && true == sAppLovinHasReady) {
                                    Log.d(TAG,"显示applovoin视频广告");
                                    if (isShowAppLovinVideo) {
                                        UMMobclickController.event("Ad_Video_onVideoShow", null);
                                        sAppLovinHasReady = false;
                                        sApplovinVideoAd.show(Protocol.sActivity, pAppLovinAdRewardListener, pAppLovinAdVideoPlaybackListener, pAppLovinAdDisplayListener, pAppLovinAdClickListener);
                                        pAdInfo.addShowCount();

                                        return;
                                    }else
                                        isLowMemory = true;
                                }

                                break;
                            case "Chartboost":
                                Log.d(TAG,"ChartBoostAd.isChartboostVideoCanShow() :"+ChartBoostAd.isChartboostVideoCanShow());
                                if (ChartBoostAd.isChartboostVideoCanShow()) {
                                    if (isShowChartboostVideo) {
                                        UMMobclickController.event("Ad_Video_onVideoShow", null);
                                        Log.d(TAG, "显示Chartboost视频广告");
                                        ChartBoostAd.setChartboostVideoHasReady(false);
                                        ChartBoostAd.showChartboostVideo();
                                        pAdInfo.addShowCount();
                                        return;
                                    }else
                                        isLowMemory = true;
                                }

                                break;
                            case "Vungle":

                                Log.d(TAG,"准备显示Vungle视频广告");
                                if (vunglePub != null) {
                                    Log.d(TAG, "vunglePub不为空");
                                    // An empty placement ID breaks out to the next list entry. The
                                    // cancel-dialog texts come from ApplicationInfo configuration
                                    // keys.
                                    String placementID = ApplicationInfo.getInfoByKey("Vungle_placementID_id");
                                    if (TextUtils.isEmpty(placementID)) {
                                        Log.e("placementID not found in configation");
                                        break;
                                    }
                                    if (vunglePub.isAdPlayable(placementID)==true) {
                                        if (isShowVungleVideo) {
                                            UMMobclickController.event("Ad_Video_onVideoShow", null);
                                            Log.d(TAG, "显示Vungle视频广告");
                                            AdConfig overrideConfig = new AdConfig();
                                            overrideConfig.setOrientation(Orientation.matchVideo);
                                            overrideConfig.setIncentivizedCancelDialogTitle(ApplicationInfo.getInfoByKey("CancelDialogTitle"));
                                            overrideConfig.setIncentivizedCancelDialogBodyText(ApplicationInfo.getInfoByKey("CancelDialogBodyText"));
                                            overrideConfig.setIncentivizedCancelDialogCloseButtonText(ApplicationInfo.getInfoByKey("CancelDialogCloseButtonText"));
                                            overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText(ApplicationInfo.getInfoByKey("CancelDialogKeepWatchingButtonText"));
                                            vunglePub.playAd(placementID, overrideConfig);
                                            return;
                                        }else
                                            isLowMemory = true;
                                    }
                                }

                                break;
                            default:
                                Log.d(TAG,"什么都没有");
                                break;
                        }

                    }

                    // Runs only when no list entry was shown. Low memory takes priority over the
                    // fullscreen fallback.
                    if(isLowMemory)
                    {
                        Cocos2dxHelper.sendCustomEventToCpp("OnShowVideoFailByLowMemorry");
                    }
                    else if(sEnableFullscreenShow == true && FullscreenAd.IsReady() == true)
                    {
                        // The fallback sends onVideoCompleted to the game right after ForcedShow
                        // and sets isVideohasShow, so the game treats the fullscreen ad as a
                        // finished video.
                        FullscreenAd.ForcedShow();
                        isVideohasShow = true;
                        Log.i(TAG, "FullscreenAd.ForcedShow onVideoCompleted ");
                        UMMobclickController.event("FullscreenAd_ForcedShow_onVideoCompleted",null);
                        Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
                    }
                    else{
                        Log.e(TAG, "ShowVideo error, no ready");
                    }

                    // Returning here means the fixed-order chain below runs only when weighting is
                    // off.
                    return;
                }

                // Fixed order: AppLovin, Unity, StartApp, Chartboost, Vungle, then fullscreen.
                // AdMob has no branch in this order, and show counts are not updated.
                if (sApplovinVideoAd != null && true == sAppLovinHasReady&&isShowAppLovinVideo)

                {
                    sAppLovinHasReady = false;
                    sApplovinVideoAd.show(Protocol.sActivity, pAppLovinAdRewardListener, pAppLovinAdVideoPlaybackListener, pAppLovinAdDisplayListener, pAppLovinAdClickListener);
                    return;
                } if (TextUtils.isEmpty(unityPlacementId) == false && true == sUnityHasReady&&isShowUnityVideo)
                {
                    Log.i(TAG,"show unity!");

                    sUnityHasReady = false;

                    Protocol.sActivity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
                    UnityAds.show(Protocol.sActivity, unityPlacementId);

                    return;
                }
                else if (sStartAppVideoAd != null && true == sStartAppHasReady) {
                    sStartAppHasReady = false;
                    sStartAppVideoAd.showAd(pStartAppVideoDisplayListener);
                    return;
                }
                else if(isShowChartboostVideo&&ChartBoostAd.isChartboostVideoCanShow())
                {
                    ChartBoostAd.setChartboostVideoHasReady(false);
                    ChartBoostAd.showChartboostVideo();
                    return;
                }
                else if(vunglePub != null)
                {
                    // Unlike the weighted path, Vungle here uses fixed English cancel-dialog
                    // texts. A missing placement ID, or an ad that is not playable or is blocked
                    // by memory, falls through to the fullscreen check.
                    String placementID = ApplicationInfo.getInfoByKey("Vungle_placementID_id");
                    if (TextUtils.isEmpty(placementID)) {
                        Log.e("placementID not found in configation");
                    }else if (isShowVungleVideo&&vunglePub.isAdPlayable(placementID)==true) {
                        AdConfig overrideConfig = new AdConfig();
                        overrideConfig.setOrientation(Orientation.matchVideo);
                        overrideConfig.setIncentivizedCancelDialogTitle("Careful!");
                        overrideConfig.setIncentivizedCancelDialogBodyText("If the video isn't completed you won't get your reward! Are you sure you want to close early?");
                        overrideConfig.setIncentivizedCancelDialogCloseButtonText("Close");
                        overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText("Keep Watching");
                        vunglePub.playAd(placementID, overrideConfig);
                        return;
                    }
                }
                if(sEnableFullscreenShow == true && FullscreenAd.IsReady() == true)
                {
                    FullscreenAd.ForcedShow();
                    isVideohasShow = true;
                    Log.i(TAG, "FullscreenAd.ForcedShow onVideoCompleted ");
                    UMMobclickController.event("FullscreenAd_ForcedShow_onVideoCompleted",null);
                    Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
                }

                else{
                    Log.e(TAG, "ShowVideo error, no ready");
                    return;
                }

            }
        });

    }

    /**
     * Returns true if any source is ready, checked in this order: AppLovin, StartApp, AdMob flag,
     * Chartboost, fullscreen, Unity, Vungle. Memory gates are not applied, so ShowVideo can still
     * decline or report low memory after a true result.
     */
    public static boolean isVideoReady() {

        boolean isReady = true;
        Log.e(TAG,"sApplovinVideoAd :"+ (sApplovinVideoAd != null)+"+sAppLovinHasReady :"+sAppLovinHasReady);
        if (sApplovinVideoAd != null && true == sAppLovinHasReady) {
            Log.d(TAG,"Applovin视频广告加载完成,可以显示");
        }
        else {
            Log.e(TAG,"sStartAppVideoAd :"+ (sStartAppVideoAd != null)+"+sStartAppHasReady :"+sStartAppHasReady);
            if (sStartAppVideoAd != null && true == sStartAppHasReady) {
                Log.d(TAG,"StartApp视频广告加载完成,可以显示");
            }
            else if(admobVideoAd !=null&&true == sAdmobHasReady)
            {
                Log.d(TAG,"admob视频广告加载完成,可以显示");
            }
            else {
                Log.e(TAG,"ChartBoostAd.isChartboostVideoCanShow() :"+ChartBoostAd.isChartboostVideoCanShow());
                if (ChartBoostAd.isChartboostVideoCanShow()) {
                    Log.d(TAG,"ChartBoostAd视频广告加载完成,可以显示");
                }
                else{
                    Log.e(TAG,"sEnableFullscreenShow :"+sEnableFullscreenShow+"++FullscreenAd.IsReady() :"+FullscreenAd.IsReady());
                    if(sEnableFullscreenShow == true && FullscreenAd.IsReady() == true)
                    {
                        Log.i(TAG, "ShowVideo find FullscreenAd.IsReady");
                    }else if ((TextUtils.isEmpty(unityPlacementId)==false && true == sUnityHasReady)) {
                        Log.d(TAG, "unity3d 视频广告加载完成,可以显示");
                    }
                    else {
                        if (vunglePub != null) {

                            // This point is reached only when every other source failed. An empty
                            // Vungle placement ID returns false at once, and a null vunglePub also
                            // ends in false.
                            String placementID = ApplicationInfo.getInfoByKey("Vungle_placementID_id");
                            if (TextUtils.isEmpty(placementID)) {
                                Log.e(TAG, "placementID not found in configation");
                                return false;
                            }
                            if (vunglePub.isAdPlayable(placementID) == true) {
                                Log.i(TAG, "ShowVideo Vungle");
                                // isReady is still true at this point, so a playable Vungle
                                // placement returns true.
                                return isReady;
                            }else
                            {
                                Log.i(TAG, "ShowVideo Vungle is not avalable");
                            }
                        }
                        isReady = false;
                    }
                }
            }
        }

        return isReady;
    }

    /**
     * Only the StartApp instance receives resume and pause; the other SDK objects get no lifecycle
     * calls from Resume or Pause.
     */
    public static void Resume() {

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sStartAppVideoAd != null) {
                    sStartAppVideoAd.onResume();
                }
            }
        });
    }

    public static void Pause() {

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sStartAppVideoAd != null) {
                    sStartAppVideoAd.onPause();
                }
            }
        });
    }

    private static final String TEST = "TAG_VIDEO";

    /**
     * adReceived sets the AppLovin flag and tells the game onVideoAdReceive. failedToReceiveAd
     * records the error code and calls loadApplovin, which clears the flag and preloads again.
     */
    private static AppLovinAdLoadListener pApplovinAdLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Log.i(TAG, "AppLovin Video received ");
            UMMobclickController.event("Applovin_VideoAd_onAdLoaded","");
            sAppLovinHasReady = true;
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdReceive");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.e(TAG, "AppLovin Video not received " + errorCode);
            UMMobclickController.event("Applovin_VideoAd_onAdFailedToLoad",String.valueOf(errorCode));
            loadApplovin();
        }

    };

    /**
     * The reward callback is what reports onVideoCompleted to the game. Closing the ad clears the
     * shown flag, reports it hidden and starts the next load.
     */
    private static RewardedVideoAdListener pAdmobRewardedVideoListener = new RewardedVideoAdListener() {

        @Override
        public void onRewarded(RewardItem rewardItem) {

            Log.i(TAG, "Admob onVideoCompleted ");
            isVideohasShow = true;
            UMMobclickController.event("Admob_VideoAd_onVideoCompleted",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            UMMobclickController.event("admob_VideoAd_onAdLeftApplication",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            isVideohasShow = false;
            UMMobclickController.event("Admob_VideoAd_onVideoClosed", null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
            loadAdmob();
        }

        // A failed load records the error code and calls loadAdmob, which issues loadAd again when
        // nothing is loaded.
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {

            Log.i(TAG, "admob "+"onVideoFail code:" + errorCode);
            UMMobclickController.event("com_admob_lib_VideoAd_onAdFailedToLoad",""+errorCode);
            Log.e(TAG,"onFailedReceiveadmobVideo");
            loadAdmob();
        }

        // This is the only place that sets sAdmobHasReady apart from loadAdmob finding an ad
        // already loaded; isVideoReady reads this flag.
        @Override
        public void onRewardedVideoAdLoaded() {
            sAdmobHasReady = true;
            UMMobclickController.event("com_admob_lib_VideoAd_onAdLoad","");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            UMMobclickController.event("com_admob_lib_VideoAd_onAdOpened","com_admob_lib_VideoAdOpened");
        }

        // Sends onVideoAdStart to the game when playback begins.
        @Override
        public void onRewardedVideoStarted() {
            UMMobclickController.event("com_admob_lib_VideoAd_onAdStarted","com_admob_lib_onStarted");
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdStart");
        }
    };

    /**
     * adDisplayed marks a video as showing. adHidden clears that mark and reloads AppLovin before
     * telling the game onVideoAdHidden.
     */
    private static AppLovinAdDisplayListener pAppLovinAdDisplayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            isVideohasShow = true;
            Log.i(TAG, "AppLovin onVideoAdDisplayed ");
            UMMobclickController.event("Applovin_VideoAd_onAdOpened",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            isVideohasShow = false;
            Log.i(TAG, "AppLovin onVideoAdHidden ");
            UMMobclickController.event("Applovin_VideoAd_onAdClosed",null);
            loadApplovin();
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
        }

    };

    private static AppLovinAdClickListener pAppLovinAdClickListener = new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            Log.i(TAG, "AppLovin onVideoAdClicked ");
            UMMobclickController.event("Applovin_VideoAd_onAdLeftApplication",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
        }

    };

    /**
     * Only userRewardVerified sends onVideoCompleted. Over quota, rejection, validation failure
     * and decline only log, so the game then hears just onVideoAdHidden from the display listener.
     */
    private static AppLovinAdRewardListener pAppLovinAdRewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
            Log.i(TAG, "AppLovin onVideoCompleted ");
            UMMobclickController.event("Applovin_VideoAd_onVideoCompleted",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {
            Log.i(TAG, "AppLovin userOverQuota ");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
            Log.i(TAG, "AppLovin userRewardRejected ");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            Log.i(TAG, "AppLovin validationRequestFailed " + errorCode);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            Log.i(TAG, "AppLovin userDeclinedToViewAd ");
        }

    };

    /**
     * Playback start and end only log; the percentage and fully-watched values are not used.
     */
    private static AppLovinAdVideoPlaybackListener pAppLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Log.i(TAG, "AppLovin videoPlaybackBegan ");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Log.i(TAG, "AppLovin videoPlaybackEnded ");
        }

    };

    /**
     * Attached in Init when the StartApp instance is created; it sends onVideoCompleted to the
     * game when the StartApp video finishes.
     */
    private static VideoListener pStartAppVideoListener = new VideoListener() {
        @Override
        public void onVideoCompleted() {
            Log.i(TAG, "StartAppAd onVideoCompleted ");
            UMMobclickController.event("com_startapp_lib_VideoAd_onVideoCompleted",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
        }
    };

    /**
     * Passed to StartApp's showAd. Hidden and not-displayed both call loadStartApp. Not-displayed
     * sends onVideoUnableToPlayAd, and the ready flag was already cleared by ShowVideo.
     */
    private static AdDisplayListener pStartAppVideoDisplayListener = new AdDisplayListener() {
        @Override
        public void adDisplayed(Ad ad) {
            isVideohasShow = true;
            Log.i(TAG, "StartAppAd onVideoAdDisplayed ");
            UMMobclickController.event("com_startapp_lib_VideoAd_onAdOpened",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdDisplayed");
            Log.i(TAG,"startappVideoadDisplayed: ");
        }

        @Override
        public void adHidden(Ad ad) {
            isVideohasShow = false;
            Log.i(TAG, "StartAppAd onVideoAdHidden ");
            UMMobclickController.event("com_startapp_lib_VideoAd_onAdClosed",null);
            loadStartApp();
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
        }

        @Override
        public void adClicked(Ad ad) {
            Log.i(TAG, "StartAppAd onVideoAdClicked ");
            UMMobclickController.event("com_startapp_lib_VideoAd_onAdLeftApplication",null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            Log.i(TAG, "StartAppAd onVideoAdNotDisplayed " + ad.getNotDisplayedReason().toString());
            loadStartApp();
            Cocos2dxHelper.sendCustomEventToCpp("onVideoUnableToPlayAd");
        }

    };

    /**
     * Callbacks for the load started in loadStartApp: success sets sStartAppHasReady, and failure
     * calls loadStartApp again.
     */
    private static AdEventListener pStartAppVideoEventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            Log.i(TAG, "StartAppAd Video received ");
            UMMobclickController.event("com_startapp_lib_VideoAd_onAdLoaded",null);
            sStartAppHasReady = true;
            Log.i(TAG,"onReceiveStartAppVideo");
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdReceive");
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            Log.i(TAG, "StartAppAd Video not received " + ad.getErrorMessage());
            UMMobclickController.event("com_startapp_lib_VideoAd_onAdFailedToLoad",ad.getErrorMessage());
            Log.e(TAG,"onFailedReceiveStartAppVideo");
            loadStartApp();
        }

    };

    /**
     * Created in Init and passed to UnityAds.initialize; its callbacks drive the Unity ready flag
     * and the game events.
     */
    private static class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            Log.i(TAG, "onUnityAdsReady: " + zoneId);
            // The flag update is posted to the UI thread, where the load tasks and ShowVideo also
            // read it.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the "rewardedVideo" placement marks Unity ready; every other zone name,
                    // listed or not, reaches the default case and is ignored.
                    switch (zoneId) {
                        case "rewardedVideo":
                            unityPlacementId = zoneId;
                            sUnityHasReady = true;
                            Log.i(TAG,"unityPlacementId: "+unityPlacementId);
                            UMMobclickController.event("com_unit3d_lib_VideoAd_onAdLoad","com_unit3d_lib_VideoAd_onAdLoad");
                            break;
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            Log.i(TAG, "onUnityAdsStart: " + zoneId);
            UMMobclickController.event("com_unity3d_lib_VideoAd_onAdStarted","com_unity3d_lib_onStarted");
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdStart");
        }

        /**
         * Only a COMPLETED finish sends onVideoCompleted. Every finish, including skipped or
         * errored ones, sends onVideoAdHidden and then calls loadUnity to poll readiness again.
         */
        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            Log.i(TAG, "onUnityAdsFinish: " + zoneId + " - " + result);
            if (result == UnityAds.FinishState.COMPLETED) {
                UMMobclickController.event("Unity3d_VideoAd_onVideoCompleted",null);
                Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
            }
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
            UMMobclickController.event("Unity3d_VideoAd_onAdClosed",null);
            loadUnity();

        }

        /**
         * An SDK error is recorded with its message, and loadUnity clears the flag and polls
         * again.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i(TAG, "onUnityAdsError: " + error + " - " + message);
            UMMobclickController.event("com_unity_onUnityAdsError",""+message);
            loadUnity();
        }
    }
}
