/*
 * Starts the Vungle video SDK and passes its ad events on to the game. onCreate, which
 * Protocol.onCreate calls on every activity creation, gets the app id from the online parameter or
 * a string resource and checks the enable switch. It then initializes with a single placement from
 * ApplicationInfo and registers the shared listener. The listener reports each event to analytics
 * through UMMobclickController.event and sends a named custom event to the C++ side through
 * Cocos2dxHelper.
 */
package com.seltenix.advertisement;

import android.app.Activity;
import android.text.TextUtils;

import com.seltenix.frame.utils.Log;
import com.umeng.analytics.UMMobclickController;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxHelper;

public class VungleAd {

    public static String sVungleId = "";
    /**
     * Shared scratch value for the resource lookup, meaningful only inside onCreate.
     */
    private static int resId;

    private static VunglePub vunglePub = VunglePub.getInstance();

    public static void onCreate(Activity sActivity) {

        // Read again on each call, so a changed online value takes effect at the next activity
        // creation.
        sVungleId = UMMobclickController.getConfigParams("Vungle_app_id");
        if (true == TextUtils.isEmpty(sVungleId)) {
            resId = Protocol.resources.getIdentifier("Vungle_app_id", "string", Protocol.packagename);
            if (resId > 0) sVungleId = Protocol.resources.getString(resId);
        }


        if (!TextUtils.isEmpty(sVungleId)) {
            Log.e("com.seltenix.advertisement.VideoAd", "初始化++" + sActivity + "++sVungleId:" + sVungleId);
            // The same key serves as both the online and the local switch; a missing or
            // unrecognized value leaves Vungle enabled.
            boolean enableVungle = Protocol.isOpen("Vungle_app_id", "Vungle_app_id");
            Log.i("WBAgent", "enableVungle : " + enableVungle);
            if (enableVungle) {
                // Exactly one placement is registered, read from ApplicationInfo.
                String placementID = ApplicationInfo.getInfoByKey("Vungle_placementID_id");
                vunglePub.init(sActivity, sVungleId, new String[]{placementID}, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                        // Sound is turned on only after a successful init; a failure is only
                        // logged, and nothing here retries it.
                        vunglePub.getGlobalAdConfig().setSoundEnabled(true);
                        Log.e("WBAgent", "vunglePub init success");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("WBAgent", "vunglePub init fail ." + e.getLocalizedMessage());

                    }
                });
                // Runs right after init is requested, without waiting for onSuccess.
                vunglePub.clearAndSetEventListeners(vungleListener);
            }
        }

    }

    /**
     * Although declared after onCreate, this static field is set at class load, before onCreate
     * can run.
     */
    private static final VungleAdEventListener vungleListener = new VungleAdEventListener() {

        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.e("com.seltenix.advertisement.Video", "onAdEnd++wasSuccessfulView :" + wasSuccessfulView + "++placementReferenceId" + placementReferenceId + "++" + "wasCallToActionClicked :" + wasCallToActionClicked);
            UMMobclickController.event("Vungle_VideoAd_onAdClosed", wasSuccessfulView + "_" + wasCallToActionClicked);
            // Hidden is always sent first, then completed and clicked when they apply. For
            // example, a watched and clicked ad logs the label true_true and sends
            // onVideoAdHidden, onVideoCompleted and onVideoAdClicked in that order.
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdHidden");

            if (wasSuccessfulView) {
                Log.e("com.seltenix.advertisement.Video", "wasSuccessfulView");
                UMMobclickController.event("Vungle_VideoAd_onVideoCompleted", null);
                Cocos2dxHelper.sendCustomEventToCpp("onVideoCompleted");
            }

            if (wasCallToActionClicked) {
                Log.e("com.seltenix.advertisement.Video", "wasCallToActionClicked");
                UMMobclickController.event("Vungle_VideoAd_onVideoClicked", null);
                Cocos2dxHelper.sendCustomEventToCpp("onVideoAdClicked");
            }

        }

        @Override
        public void onAdStart(final String placementReferenceId) {
            Log.e("com.seltenix.advertisement.Video", "onAdStart");
            UMMobclickController.event("Vungle_VideoAd_onAdOpened", null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoAdStart");
        }

        @Override
        public void onUnableToPlayAd(String placementReferenceId, String reason) {

            Log.e("placementReferenceId", placementReferenceId);
            Log.e("com.seltenix.advertisement.Video", "onVideoUnableToPlayAd");
            UMMobclickController.event("Vungle_VideoAd_onUnableToPlayAd", null);
            Cocos2dxHelper.sendCustomEventToCpp("onVideoUnableToPlayAd");

        }

        @Override
        public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
            Log.e("placementReferenceId", placementReferenceId);
            Log.e("com.seltenix.advertisement.Video", "onAdPlayableChanged " + isAdAvailable);

            // True maps to onVideoAdReceive and false to onVideoAdUnReceive, each with its own
            // analytics event.
            if (isAdAvailable) {
                UMMobclickController.event("Vungle_VideoAd_onAdLoaded", null);
                Cocos2dxHelper.sendCustomEventToCpp("onVideoAdReceive");
            } else {
                UMMobclickController.event("Vungle_VideoAd_onAdPlayableChanged", null);
                Cocos2dxHelper.sendCustomEventToCpp("onVideoAdUnReceive");
            }
        }
    };
}
