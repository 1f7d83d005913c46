/*
 * Drives full-screen interstitial ads from several networks (AdMob, StartApp, AppLovin, Facebook,
 * Unity, and Chartboost through ChartBoostAd) behind one static interface. Init creates an ad
 * object for each enabled network, Load requests ads, and each network's listener sets that
 * network's ready flag when an ad arrives, schedules a retry through DelayLoad on failure and a
 * reload once the ad closes. Show picks the first ready network, either in the weighted order
 * Protocol supplies or in a fixed order, clears its flag before showing it, and records the show
 * time that SetInterval's minimum gap is checked against. When no network is ready, Show can fall
 * back to Adpush. Every field is static and shared by these methods, and most work is posted
 * through Protocol.runOnUIThread; onCreate replays Init, Load and Show from the isAlreadyInit,
 * isAlreadyLoad and isFullScreenhasShow flags.
 */
package com.seltenix.advertisement;

import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.seltenix.adpush.AdpushAgent;
import com.seltenix.frame.utils.Log;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.umeng.analytics.UMMobclickController;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FullscreenAd {

    private static String TAG = FullscreenAd.class.getName();

    /**
     * Delay in milliseconds before a network is asked again after its load fails or Unity reports
     * finish or error: 45 seconds.
     */
    private static long LOAD_INTERVAL_TIME = 1000L * 45;
    /**
     * Zero delay, so a network is reloaded as soon as its ad is hidden or closed and can be ready
     * for the next Show.
     */
    private static long CLOSE_LOAD_INTERVAL_TIME = 0L;
    /**
     * Delay in milliseconds between a Load call passing its checks and the loaders running, which
     * gives work posted by an earlier Init call time to create the ad objects that every loader
     * checks for null.
     */
    private static long First_LOAD_INTERVAL_TIME = 1000;
    /**
     * Polling period, 15 seconds, used by Load and DelayLoad to check again while ads are not
     * allowed or the app is not in the foreground.
     */
    private static long JUDGE_ALLOW_LOAD_INTERVAL_TIME = 1000L * 15;

    /**
     * Network codes passed to DelayLoad to choose which single loader to rerun; Chartboost has no
     * code, so it is only loaded through Load.
     */
    private static final int LOAD_ADMOB = 1;
    private static final int LOAD_STARTAPP = 2;
    private static final int LOAD_APPLOVIN = 3;
    private static final int LOAD_FACEBOOK = 4;
    private static final int LOAD_UNITY = 5;

    /**
     * Ad objects are created by Init and stay null when a network is disabled or lacks
     * credentials; a null object makes the loaders, IsReady and Show skip that network.
     */
    private static InterstitialAd sAdmobInterstitialAd;
    private static StartAppAd sStartAppAd;
    private static AppLovinInterstitialAdDialog sAppLovinAd;
    private static com.facebook.ads.InterstitialAd sFacebookAd;

    /**
     * Ready flags are set by the load listeners (or by a loader when the SDK already holds a
     * loaded ad), and each show path clears its flag before showing, so one loaded ad is shown at
     * most once.
     */
    private static boolean sAdmobHasReady = false;
    private static boolean sUnityHasReady = false;
    private static boolean sStartAppHasReady = false;
    private static boolean sAppLovinHasReady = false;
    private static boolean sFacebookHasReady = false;

    /**
     * True while a full-screen ad is open: set by the display and open callbacks, cleared by the
     * close callbacks, and read by onCreate to decide whether to show again after re-creation.
     */
    public static boolean isFullScreenhasShow = false;

    /**
     * Remembered so onCreate can repeat Init and Load; Destroy leaves both flags unchanged, so a
     * later onCreate rebuilds the networks.
     */
    public static boolean isAlreadyInit = false;
    public static boolean isAlreadyLoad = false;

    /**
     * Minimum gap in milliseconds between shows, set by SetInterval; with the initial zero the
     * first Show is never held back by time.
     */
    private static long sInterval = 0L;
    /**
     * Wall-clock time of the last counted show, written by __saveLastShowTick.
     */
    private static long sLastTimeMillis = 0L;

    /**
     * Placement used for every Unity readiness check and show; onUnityAdsReady assigns it only the
     * same value, so it stays non-empty.
     */
    private static String unityPlacementId = "video";

    /**
     * Reloads one network, chosen by number, after delayTime milliseconds; called from the
     * listeners with LOAD_INTERVAL_TIME after a failure and with CLOSE_LOAD_INTERVAL_TIME after a
     * close. A number outside 1 to 5 reaches the default branch and loads nothing.
     */
    public static void DelayLoad(final long delayTime, final int number) {
        Log.i(TAG, String.format("DelayLoad check [%s, %d]", delayTime, number));
        // While ads are not allowed, the same request is posted again every 15 seconds with its
        // original arguments, so a failed network keeps retrying until the gate opens.
        if (!Protocol.isAllowAd()) {
            Log.i(TAG, "DelayLoad, but is not AllowAd");
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    DelayLoad(delayTime, number);
                }
            }, JUDGE_ALLOW_LOAD_INTERVAL_TIME);
            return;
        }
        // The foreground check polls the same way, so nothing is requested while the app is in the
        // background.
        if (!Protocol.isOnForeground()) {
            Log.i(TAG, "DelayLoad return, isOnForeground");
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    DelayLoad(delayTime, number);
                }
            }, JUDGE_ALLOW_LOAD_INTERVAL_TIME);
            return;
        }
        // Marks loading as started so onCreate will call Load again after the activity is
        // re-created.
        FullscreenAd.isAlreadyLoad = true;
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "DelayLoad start");
                // Each branch checks that the network was created first, since Destroy may have
                // cleared it between scheduling and running.
                switch (number) {
                    case LOAD_ADMOB: {
                        if (sAdmobInterstitialAd != null)
                            loadAdmob();
                        break;
                    }
                    case LOAD_STARTAPP: {
                        if (sStartAppAd != null)
                            loadStartApp();
                        break;
                    }
                    case LOAD_APPLOVIN: {
                        if (sAppLovinAd != null)
                            loadAppLovin();
                        break;
                    }
                    case LOAD_FACEBOOK: {
                        if (sFacebookAd != null)
                            loadFacebook();
                        break;
                    }
                    // Unity has no ad object; the placement string stands in for the null check,
                    // and loadUnity only tests readiness.
                    case LOAD_UNITY: {
                        if (!TextUtils.isEmpty(unityPlacementId))
                            loadUnity();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }, delayTime);
    }

    /**
     * When the SDK already holds a loaded ad, the flag is set at once; otherwise loadAd is called
     * with the shared Protocol request and sAdListener.onAdLoaded sets the flag later.
     */
    private static void loadAdmob() {
        Log.i(TAG, "loadAdmob check");
        // Cleared first so the flag never stays true from an ad that has since been shown or
        // dropped.
        sAdmobHasReady = false;
        if (sAdmobInterstitialAd != null) {
            if (sAdmobInterstitialAd.isLoaded()) {
                sAdmobHasReady = true;
            } else {
                Log.i(TAG, "loadAdmob: ");
                sAdmobInterstitialAd.loadAd(Protocol.sAdRequest);
            }
        }
    }

    /**
     * Only tests whether Unity already has the placement ready; no request is made here, so
     * readiness otherwise arrives through UnityAdsListener.onUnityAdsReady.
     */
    private static void loadUnity() {
        Log.i(TAG, "loadUnity check");
        sUnityHasReady = false;
        if (!TextUtils.isEmpty(unityPlacementId) && UnityAds.isReady(unityPlacementId)) {
            sUnityHasReady = true;
        } else {
            Log.i(TAG, "loadUnity: ");
        }
    }

    /**
     * Same pattern as loadAdmob: reuse an ad the SDK reports ready, or request one, after which
     * pStartAppEventListener sets the flag or schedules a retry.
     */
    private static void loadStartApp() {
        Log.i(TAG, "loadStartApp check");
        sStartAppHasReady = false;
        if (sStartAppAd != null) {
            if (sStartAppAd.isReady()) {
                sStartAppHasReady = true;
            } else {
                Log.i(TAG, "loadStartApp: ");
                // The request asks for the OFFERWALL mode and reports to pStartAppEventListener.
                sStartAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, pStartAppEventListener);
            }
        }
    }

    /**
     * Unlike the other loaders, this always asks the AppLovin ad service for a new interstitial;
     * the received ad is kept in applovinAd for showAndRender.
     */
    private static void loadAppLovin() {
        Log.i(TAG, "loadAppLovin check");
        sAppLovinHasReady = false;
        if (sAppLovinAd != null) {
            Log.i(TAG, "loadAppLovin: ");
            AppLovinSdk.getInstance(Protocol.sActivity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, sAppLovinLoadListener);
        }
    }

    /**
     * Runs only when Init marked Chartboost as started; its ready state lives in ChartBoostAd,
     * which Show and IsReady query through isChartboostFullscreenCanShow.
     */
    private static void loadChartboost() {
        Log.i(TAG, "loadChartboost check");
        ChartBoostAd.setChartboostFullscreenHasReady(false);
        if (ChartBoostAd.isChartboostFullscreenStart()) {
            Log.i(TAG, "loadChartboost:");
            ChartBoostAd.loadChartboostFullscreen();
        }
    }

    /**
     * Reuses an already loaded Facebook ad or requests one, and sFacebookListener then sets the
     * flag or retries.
     */
    private static void loadFacebook() {
        Log.i(TAG, "loadFacebook check");
        sFacebookHasReady = false;
        if (sFacebookAd != null) {
            if (sFacebookAd.isAdLoaded()) {
                sFacebookHasReady = true;
            } else {
                Log.i(TAG, "loadFacebook: ");
                // An exception from loadAd is printed and swallowed; the flag stays false, and
                // this method schedules no retry of its own.
                try {
                    sFacebookAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last interstitial handed over by AppLovin, rendered by showAndRender in both show paths.
     */
    private static AppLovinAd applovinAd;

    /**
     * Stores the received ad and marks AppLovin ready, then notifies the C++ side with the
     * "onFullScreenAdReceive" event.
     */
    private static AppLovinAdLoadListener sAppLovinLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd ad) {
            Log.i(TAG, "AppLovin FullScreenAd received ");
            UMMobclickController.event("Applovin_FullScreenAd_OnAdReceived", null);
            applovinAd = ad;
            sAppLovinHasReady = true;
            Cocos2dxHelper.sendCustomEventToCpp("onFullScreenAdReceive");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.e(TAG, "FailloadAppLovin d to load : " + errorCode);
            // A failed load retries after 45 seconds through DelayLoad.
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_APPLOVIN);
            UMMobclickController.event("Applovin_FullScreenAd_OnAdFailedToLoad", String.valueOf(errorCode));
        }
    };

    /**
     * Attached to the AppLovin dialog just before each show so clicks reach the analytics event.
     */
    private static AppLovinAdClickListener sAppLovinAdClickListener = new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd ad) {
            Log.i(TAG, "AppLovin adClicked ");
            UMMobclickController.event("Applovin_FullScreenAd_OnAdClicked", null);
        }
    };

    /**
     * Set on the dialog once in Init; tracks whether the ad is on screen and reloads when it is
     * hidden.
     */
    private static AppLovinAdDisplayListener appLovinDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.e(TAG, "AppLovin adDisplayed ");
            UMMobclickController.event("AppLovinAd_onDisplay", null);
            isFullScreenhasShow = true;
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Log.e(TAG, "AppLovin adHidden  to load:");
            isFullScreenhasShow = false;
            UMMobclickController.event("AppLovinAd_onClosed", null);
            // Reload straight away so the next AppLovin ad is fetched while play resumes.
            DelayLoad(CLOSE_LOAD_INTERVAL_TIME, LOAD_APPLOVIN);
        }
    };

    /**
     * AdMob callbacks: a load sets the ready flag, a failure retries after 45 seconds, and open or
     * close updates isFullScreenhasShow, with a close reloading immediately.
     */
    private static AdListener sAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "Admob received ");
            UMMobclickController.event("com_google_lib_InterstitialAd_onAdLoaded", null);
            sAdmobHasReady = true;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(TAG, "Admob onAdFailedToLoad to load " + errorCode);
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_ADMOB);
            UMMobclickController.event("com_google_lib_InterstitialAd_onAdFailedToLoad", String.valueOf(errorCode));
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "Admob onAdOpened ");
            isFullScreenhasShow = true;
            UMMobclickController.event("com_google_lib_InterstitialAd_onAdOpened", null);
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed to load");
            isFullScreenhasShow = false;
            DelayLoad(CLOSE_LOAD_INTERVAL_TIME, LOAD_ADMOB);
            UMMobclickController.event("com_google_lib_InterstitialAd_onAdClosed", null);
        }

        @Override
        public void onAdLeftApplication() {
            Log.i(TAG, "Admob onAdLeftApplication ");
            UMMobclickController.event("com_google_lib_InterstitialAd_onAdLeftApplication", null);
        }
    };

    /**
     * Given to StartApp on every show; a hidden ad clears isFullScreenhasShow and reloads without
     * delay.
     */
    private static AdDisplayListener pStartAppDisplayListener = new AdDisplayListener() {

        @Override
        public void adHidden(com.startapp.android.publish.Ad ad) {
            Log.i(TAG, "StartAppadHidden:  to load:");
            isFullScreenhasShow = false;
            DelayLoad(CLOSE_LOAD_INTERVAL_TIME, LOAD_STARTAPP);
            UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdClosed", null);
        }

        @Override
        public void adDisplayed(com.startapp.android.publish.Ad ad) {
            Log.i(TAG, "StartAppadDisplayed: ");
            isFullScreenhasShow = true;
            UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdOpened", null);
        }

        @Override
        public void adClicked(com.startapp.android.publish.Ad ad) {
            UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdLeftApplication", null);
        }

        // A not-displayed ad is only logged; Show has already cleared the ready flag, and this
        // callback schedules no reload.
        @Override
        public void adNotDisplayed(com.startapp.android.publish.Ad ad) {
            Log.e(TAG, "StartAppadNotDisplayed: ");
        }
    };

    /**
     * Receives the outcome of loadStartApp's request: success sets the ready flag, failure retries
     * after 45 seconds.
     */
    private static AdEventListener pStartAppEventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(com.startapp.android.publish.Ad ad) {
            Log.i(TAG, "StartAppAd received " + ad.getErrorMessage());
            UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdLoaded", null);
            sStartAppHasReady = true;
        }

        @Override
        public void onFailedToReceiveAd(com.startapp.android.publish.Ad ad) {
            Log.e(TAG, "StartAppAd not received to load:" + ad.getErrorMessage());
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_STARTAPP);
            UMMobclickController.event("com_startapp_lib_InterstitialAd_onAdFailedToLoad", ad.getErrorMessage());
        }
    };

    /**
     * Facebook callbacks follow the same pattern as AdMob: loaded sets the flag, an error retries
     * after 45 seconds, a dismissal clears isFullScreenhasShow and reloads at once.
     */
    private static InterstitialAdListener sFacebookListener = new InterstitialAdListener() {
        @Override
        public void onError(com.facebook.ads.Ad adNetwork, com.facebook.ads.AdError adError) {
            Log.i(TAG, "Facebook onAdFailedToLoad to load,ErrorCode: " + adError.getErrorCode());
            Log.i(TAG, "Facebook onAdFailedToLoad to load,ErrorMessage:" + adError.getErrorMessage());
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_FACEBOOK);
            UMMobclickController.event("Facebook_InterstitialAd_onError", String.valueOf(adError.getErrorCode()));
        }

        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            Log.i(TAG, "Facebook adDisplayed ");
            isFullScreenhasShow = true;
            UMMobclickController.event("Facebook_InterstitialAd_adDisplayed", null);
        }

        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            Log.e(TAG, "Facebook onClosed");
            isFullScreenhasShow = false;
            UMMobclickController.event("Facebook_InterstitialAd_onClosed", null);
            DelayLoad(CLOSE_LOAD_INTERVAL_TIME, LOAD_FACEBOOK);
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            Log.i(TAG, "Facebook onAdLoaded ");
            UMMobclickController.event("Facebook_InterstitialAd_onAdLoaded", null);
            sFacebookHasReady = true;
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            UMMobclickController.event("Facebook_InterstitialAd_onAdClicked", null);
        }
    };

    /**
     * Registered with UnityAds.initialize in Init; readiness comes in through onUnityAdsReady, and
     * finish or error schedule a Unity check after 45 seconds.
     */
    private static class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String zone) {
            Log.i(TAG, "onUnityAdsReady: " + zone);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the "video" zone marks Unity ready; every other zone, named or not,
                    // falls through to the default and changes nothing.
                    switch (zone) {
                        case "video": {
                            unityPlacementId = zone;
                            sUnityHasReady = true;
                            Log.i(TAG, "unityPlacementId: " + unityPlacementId);
                            break;
                        }
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                        default: {
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zone) {
            Log.i(TAG, "onUnityAdsStart: " + zone);
            isFullScreenhasShow = true;
            UMMobclickController.event("com_unity_onUnityAdsStart", null);
        }

        /**
         * Finish arrives for any result state and only schedules a readiness check, which sets the
         * flag if Unity reports the placement ready again.
         */
        @Override
        public void onUnityAdsFinish(String zone, UnityAds.FinishState result) {
            Log.i(TAG, "onUnityAdsFinish: " + zone + " - " + result);
            UMMobclickController.event("com_unity_onUnityAdsFinish", null);
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_UNITY);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i(TAG, "onUnityAdsError: " + error + " - " + message);
            UMMobclickController.event("com_unity_onUnityAdsError", null);
            DelayLoad(LOAD_INTERVAL_TIME, LOAD_UNITY);
        }
    }

    /**
     * Builds an ad object for each network whose Protocol.isOpen switch is on and whose ids are
     * non-empty. AdMob, StartApp and AppLovin are skipped when already built, while Unity is
     * initialized again, and Facebook and Chartboost are set up again, on each call. No ad is
     * requested here; Load must follow.
     */
    public static void Init() {
        // Set before posting so onCreate repeats Init even if the posted work has not run yet.
        FullscreenAd.isAlreadyInit = true;
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Refreshes the shared activity from Cocos2dxHelper, since it may have been
                // re-created since the last call.
                Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();

                boolean enableUnityAd = Protocol.isOpen("enable_UnityAd_interstitial_ad", "enable_UnityAd_interstitial_ad");
                Log.i(TAG, "enable_UnityAd_interstitial_ad : " + enableUnityAd);
                if (enableUnityAd && !TextUtils.isEmpty(Protocol.sUnityGameId)) {
                    UnityAdsListener unityAdsListener = new UnityAdsListener();
                    UnityAds.initialize(Protocol.sActivity, Protocol.sUnityGameId, unityAdsListener, false);
                }

                boolean enableadmob = Protocol.isOpen("enable_admob_interstitial_ad", "enable_admob_interstitial_ad");
                Log.i(TAG, "enable_admob_interstitial_ad : " + enableadmob);
                // AdMob also needs the shared ad request, which loadAdmob passes to loadAd;
                // without it no AdMob object is built.
                if (enableadmob && Protocol.sAdRequest != null && sAdmobInterstitialAd == null) {
                    Log.i(TAG, "startAdmob");
                    sAdmobInterstitialAd = new InterstitialAd(Protocol.sActivity.getApplicationContext());
                    sAdmobInterstitialAd.setAdUnitId(Protocol.sAdmobAppKey);
                    sAdmobInterstitialAd.setAdListener(sAdListener);
                }

                boolean enablestartapp = Protocol.isOpen("enable_starapp_interstitial_ad", "enable_starapp_interstitial_ad");
                Log.i(TAG, "enable_starapp_interstitial_ad : " + enablestartapp);
                if (enablestartapp && !TextUtils.isEmpty(Protocol.sStartappDeveloperId) && !TextUtils.isEmpty(Protocol.sStartappAppKey) && sStartAppAd == null) {
                    Log.i(TAG, "startStartapp");
                    sStartAppAd = new StartAppAd(Protocol.sActivity.getApplicationContext());
                }

                boolean enableapplovin = Protocol.isOpen("enable_applovin_fullscreen_ad", "enable_applovin_fullscreen_ad");
                Log.i(TAG, "enable_applovin_fullscreen_ad : " + enableapplovin);
                // The dialog is tied to the current activity, and its display listener is attached
                // here once rather than per show.
                if (enableapplovin && !TextUtils.isEmpty(Protocol.sApplovinAppKey) && sAppLovinAd == null) {
                    Log.i(TAG, "startAppLovin");
                    AppLovinSdk sdk = AppLovinSdk.getInstance(Protocol.sActivity.getApplicationContext());
                    sAppLovinAd = AppLovinInterstitialAd.create(sdk, Protocol.sActivity);
                    sAppLovinAd.setAdDisplayListener(appLovinDisplayListener);
                }

                boolean enablechartboost = Protocol.isOpen("enable_chartboost_fullscreen_ad", "enable_chartboost_fullscreen_ad");
                Log.i(TAG, "enable_chartboost_fullscreen_ad : " + enablechartboost);
                // Chartboost needs both an id and a signature; otherwise it is explicitly marked
                // not started, so loadChartboost and Load skip it.
                if (enablechartboost && !TextUtils.isEmpty(Protocol.sChartboostId) && !TextUtils.isEmpty(Protocol.sChartboostSignature)) {
                    Log.i(TAG, "startChartboost");
                    ChartBoostAd.init(Protocol.sActivity);
                    ChartBoostAd.setIsChartboostFullscreenStart(true);
                } else {
                    ChartBoostAd.setIsChartboostFullscreenStart(false);
                    Log.e(TAG, " not start ChartboostFullscreen");
                }

                boolean enablefacebook = Protocol.isOpen("enable_facebook_fullscreen_ad", "enable_facebook_fullscreen_ad");
                Log.i(TAG, "enable_facebook_fullscreen_ad:" + enablefacebook);
                // Any existing Facebook object is replaced without destroy here; Destroy is the
                // place that calls destroy on it.
                if (enablefacebook && !TextUtils.isEmpty(Protocol.sFacebookInterstitialId)) {
                    Log.i(TAG, "startFacebook");
                    sFacebookAd = new com.facebook.ads.InterstitialAd(Protocol.sActivity.getApplicationContext(), Protocol.sFacebookInterstitialId);
                    sFacebookAd.setAdListener(sFacebookListener);
                }
            }
        });
    }

    /**
     * Replays earlier calls after the activity is (re)created: Init if it ran before, Load if
     * loading had started, then Show when an ad is ready and a full-screen ad was marked open.
     */
    public static void onCreate() {
        Log.i(TAG, "onCreate");
        if (FullscreenAd.isAlreadyInit) {
            Init();
        }
        if (FullscreenAd.isAlreadyLoad) {
            Load();
        }
        // Because Init and Load post their work, this check reads the ready flags as they stood
        // before the replay, so it only shows an ad still loaded from before.
        if (IsReady() && (FullscreenAd.isFullScreenhasShow || ChartBoostAd.isFullscreenhasShow())) {
            Show();
        }
    }

    /**
     * Drops every ad object, clears all ready flags and resets Chartboost's state, so IsReady and
     * Show report nothing until Init and Load run again. isAlreadyInit, isAlreadyLoad and the last
     * show time are kept, so onCreate rebuilds and the show gap still applies.
     */
    public static void Destroy() {
        Log.i(TAG, "Destroy");
        if (sAdmobInterstitialAd != null) {
            sAdmobInterstitialAd = null;
        }
        if (sStartAppAd != null) {
            sStartAppAd = null;
        }
        if (sAppLovinAd != null) {
            sAppLovinAd = null;
        }
        if (sFacebookAd != null) {
            sFacebookAd.destroy();
            sFacebookAd = null;
        }
        sAdmobHasReady = false;
        sStartAppHasReady = false;
        sAppLovinHasReady = false;
        sFacebookHasReady = false;
        sUnityHasReady = false;
        ChartBoostAd.setIsChartboostFullscreenStart(false);
        ChartBoostAd.setChartboostFullscreenHasReady(false);
        ChartBoostAd.setIsChartboostHasInit(false);
    }


    /**
     * Requests ads from every created network after a one-second delay, gated the same way as
     * DelayLoad; it polls every 15 seconds until ads are allowed and the app is in the foreground.
     */
    public static void Load() {
        Log.i(TAG, "Load check");
        if (!Protocol.isAllowAd()) {
            Log.i(TAG, "Load, but is not AllowAd");
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Load();
                }
            }, JUDGE_ALLOW_LOAD_INTERVAL_TIME);
            return;
        }
        if (!Protocol.isOnForeground()) {
            Log.i(TAG, "Load return, isOnForeground");
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Load();
                }
            }, JUDGE_ALLOW_LOAD_INTERVAL_TIME);
            return;
        }
        FullscreenAd.isAlreadyLoad = true;
        // Each loader is guarded by its own null or started check, so networks that Init skipped
        // or Destroy cleared are left alone.
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Load start");
                if (!TextUtils.isEmpty(unityPlacementId)) {
                    loadUnity();
                }

                if (sAdmobInterstitialAd != null) {
                    loadAdmob();
                }
                if (sFacebookAd != null) {
                    loadFacebook();
                }
                if (sStartAppAd != null) {
                    loadStartApp();
                }
                if (sAppLovinAd != null) {
                    loadAppLovin();
                }
                if (ChartBoostAd.isChartboostFullscreenStart()) {
                    loadChartboost();
                }
            }
        }, First_LOAD_INTERVAL_TIME);
    }

    /**
     * Records the show time that Show compares against sInterval; ForcedShow never calls it.
     */
    private static void __saveLastShowTick() {
        sLastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Shows at most one ad, choosing the first ready network in either the weighted or the fixed
     * order. Unlike Load, when ads are not allowed it returns without retrying.
     */
    public static void Show() {
        Log.i(TAG, "Show check");
        if (!Protocol.isAllowAd()) {
            Log.i(TAG, "Show, but is not AllowAd");
            return;
        }

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                long iCurTimeMillis = System.currentTimeMillis();
                // Example: with SetInterval(30) sInterval is 30000, so a call 20000 ms after the
                // last counted show is skipped, since now < last + 30000, while a call 31000 ms
                // after it continues.
                if (iCurTimeMillis < (sLastTimeMillis + sInterval)) {
                    Log.e(TAG, String.format("Show, but Time interval is too short < %s!", sInterval));
                    return;
                }

                // The weighted order is used when Protocol enables it or the app info key reads
                // "true"; a missing key yields null, which "true".equals treats as false.
                if (Protocol.isUseWeightArithmetic() || "true".equals(ApplicationInfo.getInfoByKey("isUseWeightArithmetic"))) {
                    Log.i(TAG, "Show UseWeightArithmetic");
                    ArrayList<AdInfo> lAdList = Protocol.getSortFullAdList();
                    // Walks the list in the order Protocol sorted it; the first entry whose
                    // network is ready is shown, its show count incremented, the time saved, and
                    // the method returns. Names not matched by a case are skipped.
                    for (int iIndex = 0; iIndex < lAdList.size(); iIndex++) {
                        AdInfo pAdInfo = lAdList.get(iIndex);
                        Log.i(TAG, "Show check: "+pAdInfo.getName());
                        switch (pAdInfo.getName()) {
                            case "Admob": {
                                if (sAdmobInterstitialAd != null && true == sAdmobHasReady) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show Admob!");
                                    // The flag is cleared before showing, so a second Show before
                                    // the reload cannot show the same ad twice.
                                    sAdmobHasReady = false;
                                    sAdmobInterstitialAd.show();
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            case "Unity3d": {
                                if (!TextUtils.isEmpty(unityPlacementId) && true == sUnityHasReady) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show unity!");
                                    sUnityHasReady = false;
                                    // The activity is fetched again so Unity shows on the current
                                    // Cocos2dx activity.
                                    Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                                    UnityAds.show(Protocol.sActivity, unityPlacementId);
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            case "StartApp": {
                                if (sStartAppAd != null && true == sStartAppHasReady) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show StartApp!");
                                    sStartAppHasReady = false;
                                    sStartAppAd.showAd(pStartAppDisplayListener);
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            case "Applovin": {
                                if (sAppLovinAd != null && true == sAppLovinHasReady) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show Applovin!");
                                    sAppLovinHasReady = false;
                                    sAppLovinAd.setAdClickListener(sAppLovinAdClickListener);
                                    sAppLovinAd.showAndRender(applovinAd);
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            case "Chartboost": {
                                if (ChartBoostAd.isChartboostFullscreenCanShow()) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show Chartboost!");
                                    ChartBoostAd.setChartboostFullscreenHasReady(false);
                                    ChartBoostAd.showChartboostFullscreen();
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            case "Facebook": {
                                if (sFacebookAd != null && true == sFacebookHasReady) {
                                    UMMobclickController.event("Ad_FullscreenAd_onFullscreenAdShow", null);
                                    Log.i(TAG, "show Facebook!");
                                    sFacebookHasReady = false;
                                    sFacebookAd.show();
                                    pAdInfo.addShowCount();
                                    __saveLastShowTick();
                                    return;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The Adpush fallback runs only when the weighted list had entries but none of
                    // them was ready. An empty list shows nothing at all.
                    if (lAdList != null && lAdList.size() != 0) {
                        Log.i(TAG, "showAdpush");
                        isFullScreenhasShow = true;
                        if (AdpushAgent.getInstance().displayAdpush()) {
                            __saveLastShowTick();
                        }
                    }
                } else {
                    // Fixed priority: AdMob, Unity, Facebook, StartApp, AppLovin, Chartboost, then
                    // Adpush. This path fires no show event and updates no AdInfo counts.
                    Log.i(TAG, "Show Use fiexd sort");
                    if (sAdmobInterstitialAd != null && true == sAdmobHasReady) {
                        Log.i(TAG, "showAdmob");
                        sAdmobHasReady = false;
                        sAdmobInterstitialAd.show();
                        __saveLastShowTick();
                    } else if (!TextUtils.isEmpty(unityPlacementId) && true == sUnityHasReady) {
                        Log.i(TAG, "show unity!");
                        sUnityHasReady = false;
                        Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                        UnityAds.show(Protocol.sActivity, unityPlacementId);
                        __saveLastShowTick();
                    } else if (sFacebookAd != null && true == sFacebookHasReady) {
                        Log.i(TAG, "showFacebook");
                        sFacebookHasReady = false;
                        sFacebookAd.show();
                        __saveLastShowTick();
                    } else if (sStartAppAd != null && true == sStartAppHasReady) {
                        Log.i(TAG, "showStartApp");
                        sStartAppHasReady = false;
                        sStartAppAd.showAd(pStartAppDisplayListener);
                        __saveLastShowTick();
                    } else if (sAppLovinAd != null && true == sAppLovinHasReady) {
                        Log.i(TAG, "showApplovin");
                        sAppLovinHasReady = false;
                        sAppLovinAd.setAdClickListener(sAppLovinAdClickListener);
                        sAppLovinAd.showAndRender(applovinAd);
                        __saveLastShowTick();
                    } else if (ChartBoostAd.isChartboostFullscreenCanShow()) {
                        Log.i(TAG, "showChartboost");
                        ChartBoostAd.setChartboostFullscreenHasReady(false);
                        ChartBoostAd.showChartboostFullscreen();
                        __saveLastShowTick();
                    } else {
                        // isFullScreenhasShow is set even when displayAdpush returns false, but
                        // the time is saved only when it returns true, so a failed Adpush show
                        // does not start the interval.
                        Log.i(TAG, "showAdpush");
                        isFullScreenhasShow = true;
                        if (AdpushAgent.getInstance().displayAdpush()) {
                            __saveLastShowTick();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same fixed order as Show but with no allow-ad or interval check, no Adpush fallback, no
     * analytics event and no time recorded, so it neither waits for nor resets the gap.
     */
    public static void ForcedShow() {///强制显示广告当然也有一定几率显示不出来
        Log.i(TAG, "ForcedShow check");
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAdmobInterstitialAd != null && true == sAdmobHasReady) {
                    Log.i(TAG, "Forceshow Admob");
                    sAdmobHasReady = false;
                    sAdmobInterstitialAd.show();
                } else if (!TextUtils.isEmpty(unityPlacementId) && true == sUnityHasReady) {
                    Log.i(TAG, "show unity!");
                    sUnityHasReady = false;
                    Protocol.sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                    UnityAds.show(Protocol.sActivity, unityPlacementId);
                } else if (sFacebookAd != null && true == sFacebookHasReady) {
                    Log.i(TAG, "Forceshow Facebook");
                    sFacebookHasReady = false;
                    sFacebookAd.show();
                } else if (sStartAppAd != null && true == sStartAppHasReady) {
                    Log.i(TAG, "Forceshow StartApp");
                    sStartAppHasReady = false;
                    sStartAppAd.showAd(pStartAppDisplayListener);
                } else if (sAppLovinAd != null && true == sAppLovinHasReady) {
                    Log.i(TAG, "Forceshow Applovin");
                    sAppLovinHasReady = false;
                    sAppLovinAd.setAdClickListener(sAppLovinAdClickListener);
                    sAppLovinAd.showAndRender(applovinAd);
                } else if (ChartBoostAd.isChartboostFullscreenCanShow()) {
                    Log.i(TAG, "Forceshow Chartboost");
                    ChartBoostAd.setChartboostFullscreenHasReady(false);
                    ChartBoostAd.showChartboostFullscreen();
                }
            }
        });
    }

    /**
     * Ready when any network meets the same condition its show branch checks; Adpush is not
     * counted, so false here can still lead Show to display Adpush.
     */
    public static boolean IsReady() {
        return ((sFacebookAd != null) && sFacebookHasReady)
                || (((sAdmobInterstitialAd != null) && sAdmobHasReady)
                || (sStartAppAd != null && sStartAppHasReady)
                || ((sAppLovinAd != null && sAppLovinHasReady)
                    || ((!TextUtils.isEmpty(unityPlacementId)) && sUnityHasReady)))
                || ChartBoostAd.isChartboostFullscreenCanShow();
    }

    /**
     * Takes seconds and stores milliseconds, applied on the posted thread so it follows earlier
     * posted work.
     */
    public static void SetInterval(final int interval) {
        Log.i(TAG, "SetInterval = " + interval);
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The multiplication is done in int before widening to long, so an interval above
                // 2147483 seconds wraps; SetInterval(30) stores 30000.
                FullscreenAd.sInterval = interval * 1000;
            }
        });
    }

    /**
     * Only StartApp receives lifecycle calls; the other networks have no resume or pause hook
     * here.
     */
    public static void Resume() {
        Log.i(TAG, "Resume");
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sStartAppAd != null) {
                    sStartAppAd.onResume();
                }
            }
        });
    }

    /**
     * Forwards the pause to StartApp when it was created, posted the same way as Resume.
     */
    public static void Pause() {
        Log.i(TAG, "Pause");
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sStartAppAd != null) {
                    sStartAppAd.onPause();
                }
            }
        });
    }
}
