/*
 * Wraps Chartboost's static API for the single location LOCATION and tracks its state in static
 * flags. There is an init flag, a start flag per format set by outside callers, ready flags set by
 * the load methods or the delegate's cache callbacks, and shown flags held between display and
 * dismiss. A format can show only while init, start and ready all hold and the SDK still has an ad
 * cached. Load failures and dismisses chain the next load: the interstitial through a delayed
 * UI-thread retry, the video through VideoAd.loadChartboost. Video events are also forwarded to
 * C++ as named custom events.
 */
package com.seltenix.advertisement;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.CBError;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.seltenix.frame.utils.Log;
import com.umeng.analytics.UMMobclickController;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Chartboost set-up (when Protocol loads, and again on a Protocol.onCreate after Destroy) and its
 * interstitial and rewarded video for FullscreenAd and VideoAd. Their Init sets the start flags;
 * Chartboost's delegate keeps the ready and shown flags and tells analytics and the C++ side, as
 * VungleAd does for Vungle.
 */
public class ChartBoostAd {

    private static final String TAG = ChartBoostAd.class.getName();
    /**
     * The one location passed to every cache, has and show call.
     */
    private static final String LOCATION = "Default";
    // A failed interstitial is asked again after FullscreenAd's retry time.
    private static final long FULLSCREEN_RETRY_TIME = 1000L * 45;

    /**
     * init does nothing while this is true; setIsChartboostHasInit(false) lets it start the SDK
     * again.
     */
    private static boolean isChartboostHasInit = false;
    /**
     * Read by the delegate before it reloads, so a stopped format gets no further cache requests
     * from it.
     */
    private static boolean isChartboostFullscreenStart = false;
    private static boolean isChartboostVideoStart = false;
    /**
     * The delegate only ever sets these true. The can-show checks also ask the SDK, so a stale
     * true alone does not allow a show.
     */
    private static boolean chartboostFullscreenHasReady = false;
    private static boolean chartboostVideoHasReady = false;
    /**
     * True from the display callback until the dismiss callback.
     */
    private static boolean isFullscreenhasShow = false;
    private static boolean isVideohasShow = false;

    /**
     * Starts Chartboost unless it is started already or its app id or signature is missing. The
     * FullscreenAd and VideoAd Destroy clear the init flag, so the next call starts it again.
     */
    public static void init(Activity activity) {
        // The flag is checked first, so a started SDK is not started twice; TextUtils.isEmpty
        // treats null and the empty string alike.
        if (isChartboostHasInit || TextUtils.isEmpty(Protocol.sChartboostId) || TextUtils.isEmpty(Protocol.sChartboostSignature)) {
            return;
        }
        // setChartboost has no such checks, so calling it directly always starts the SDK again.
        setChartboost(activity);
    }

    public static void setChartboost(Activity activity) {
        Log.i(TAG, "Chartboost start " + Protocol.sChartboostId);
        Chartboost.startWithAppId(activity, Protocol.sChartboostId, Protocol.sChartboostSignature);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
        // Set last: if one of the SDK calls above throws, the flag stays false and the next init
        // tries again.
        isChartboostHasInit = true;
    }

    public static void setIsChartboostHasInit(boolean hasInit) {
        isChartboostHasInit = hasInit;
    }

    public static boolean isChartboostFullscreenStart() {
        return isChartboostFullscreenStart;
    }

    public static void setIsChartboostFullscreenStart(boolean start) {
        isChartboostFullscreenStart = start;
    }

    public static boolean isChartboostVideoStart() {
        return isChartboostVideoStart;
    }

    public static void setIsChartboostVideoStart(boolean start) {
        isChartboostVideoStart = start;
    }

    public static void setChartboostFullscreenHasReady(boolean ready) {
        chartboostFullscreenHasReady = ready;
    }

    public static void setChartboostVideoHasReady(boolean ready) {
        chartboostVideoHasReady = ready;
    }

    public static boolean isFullscreenhasShow() {
        return isFullscreenhasShow;
    }

    public static boolean isVideohasShow() {
        return isVideohasShow;
    }

    /** Started, marked ready by the delegate and still cached. */
    public static boolean isChartboostFullscreenCanShow() {
        // For example, with init, start and ready all true but the SDK reporting no interstitial
        // for LOCATION, the result is false.
        return isChartboostHasInit && isChartboostFullscreenStart && chartboostFullscreenHasReady && Chartboost.hasInterstitial(LOCATION);
    }

    public static boolean isChartboostVideoCanShow() {
        return isChartboostHasInit && isChartboostVideoStart && chartboostVideoHasReady && Chartboost.hasRewardedVideo(LOCATION);
    }

    /** An interstitial still cached only sets the flag; otherwise one is cached. */
    public static void loadChartboostFullscreen() {
        // With an ad already cached, no new request is made and the ready flag is set here rather
        // than by didCacheInterstitial.
        if (Chartboost.hasInterstitial(LOCATION)) {
            chartboostFullscreenHasReady = true;
        } else {
            Chartboost.cacheInterstitial(LOCATION);
        }
    }

    public static void loadChartboostVideo() {
        if (Chartboost.hasRewardedVideo(LOCATION)) {
            chartboostVideoHasReady = true;
        } else {
            Chartboost.cacheRewardedVideo(LOCATION);
        }
    }

    public static void showChartboostFullscreen() {
        // No flag is checked here; isChartboostFullscreenCanShow is the combined check.
        Chartboost.showInterstitial(LOCATION);
    }

    public static void showChartboostVideo() {
        Chartboost.showRewardedVideo(LOCATION);
    }

    /**
     * Installed by setChartboost; every callback works on the static flags above.
     */
    private static final ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            Log.i(TAG, "didCacheInterstitial " + location);
            UMMobclickController.event("Chartboost_FullScreenAd_onAdLoaded", null);
            chartboostFullscreenHasReady = true;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.e(TAG, "didFailToLoadInterstitial " + location + " " + error);
            UMMobclickController.event("Chartboost_FullScreenAd_onAdFailedToLoad", String.valueOf(error));
            // The start flag is read when the delayed task runs, not now. A failure at 0 s with
            // the start flag cleared at 10 s means nothing is loaded at 45 s.
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (isChartboostFullscreenStart) {
                        loadChartboostFullscreen();
                    }
                }
            }, FULLSCREEN_RETRY_TIME);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            isFullscreenhasShow = true;
            UMMobclickController.event("Chartboost_FullScreenAd_onAdOpened", null);
        }

        @Override
        public void didClickInterstitial(String location) {
            UMMobclickController.event("Chartboost_FullScreenAd_onAdClicked", null);
        }

        @Override
        public void didDismissInterstitial(String location) {
            // The ready flag is left as it was; the reload below sets it again directly only when
            // the SDK already has an ad.
            isFullscreenhasShow = false;
            UMMobclickController.event("Chartboost_FullScreenAd_onAdClosed", null);
            if (isChartboostFullscreenStart) {
                loadChartboostFullscreen();
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, "didCacheRewardedVideo " + location);
            chartboostVideoHasReady = true;
            UMMobclickController.event("Chartboost_VideoAd_onAdLoaded", null);
            // Only video events reach C++; interstitial events go to analytics alone.
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdReceive");
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.e(TAG, "didFailToLoadRewardedVideo " + location + " " + error);
            UMMobclickController.event("Chartboost_VideoAd_onAdFailedToLoad", String.valueOf(error));
            // C++ is told of the failure before the next load is asked for.
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdUnReceive");
            // Asked again after VideoAd's load interval, as its other networks are.
            VideoAd.loadChartboost();
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            isVideohasShow = true;
            UMMobclickController.event("Chartboost_VideoAd_onAdOpened", null);
            // onVideoAdStart pairs with onVideoAdHidden on dismiss; isVideohasShow is true between
            // them.
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdStart");
        }

        @Override
        public void didClickRewardedVideo(String location) {
            UMMobclickController.event("Chartboost_VideoAd_onVideoClicked", null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, "didCompleteRewardedVideo " + location + " reward " + reward);
            UMMobclickController.event("Chartboost_VideoAd_onVideoCompleted", null);
            // The reward amount is only logged; C++ receives the completion without it.
            Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            isVideohasShow = false;
            UMMobclickController.event("Chartboost_VideoAd_onAdClosed", null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");
            // Each dismiss also asks VideoAd for the next rewarded video, so every view is
            // followed by a new load request.
            VideoAd.loadChartboost();
        }
    };
}
