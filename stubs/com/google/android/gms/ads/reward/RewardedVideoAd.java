/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (the SDK is not shipped here). A load answers
 * through the listener on the main looper: an empty ad unit id or a missing request fails with
 * AdRequest.ERROR_CODE_INVALID_REQUEST, a run naming "admob" in the system property ads.nofill gets
 * ERROR_CODE_NO_FILL. show() opens a full-screen Dialog with a word and a Close button (see
 * com.seltenix.stubs.AdScreen) and reports opened, then started; the placeholder video plays
 * AdScreen.VIDEO_MILLIS (3 s), and watched to the end with the Dialog up, onRewarded follows. A
 * click on the ad reports onRewardedVideoAdLeftApplication, and closing the Dialog
 * onRewardedVideoAdClosed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.seltenix.stubs.AdScreen;

public class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        final int error = TextUtils.isEmpty(adUnitId) || request == null ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : noFill.contains(",admob,") ? AdRequest.ERROR_CODE_NO_FILL : -1;
        mainHandler.post(() -> {
            loaded = error < 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    /** Shows the loaded video once; without one it does nothing. */
    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener shown = listener;
        final AdScreen screen = new AdScreen(context, "AdMob rewarded video", Color.rgb(52, 168, 83),
                shown::onRewardedVideoAdLeftApplication);
        screen.addCloseButton();
        final Runnable videoEnd = () -> {
            if (screen.dialog().isShowing()) {
                shown.onRewarded(new RewardItem() {
                });
            }
        };
        screen.show(() -> {
            mainHandler.removeCallbacks(videoEnd);
            shown.onRewardedVideoAdClosed();
        });
        shown.onRewardedVideoAdOpened();
        shown.onRewardedVideoStarted();
        mainHandler.postDelayed(videoEnd, AdScreen.VIDEO_MILLIS);
    }

    /** A destroyed ad answers no pending load and holds no ad. */
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
