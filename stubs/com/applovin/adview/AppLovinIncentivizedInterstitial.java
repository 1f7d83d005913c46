/*
 * Stand-in for AppLovin's rewarded video (the SDK is not shipped here): preload loads through the
 * SDK's ad service (see AppLovinAdService); show puts up the placeholder video (see
 * com.seltenix.stubs.AdScreen) and reports adDisplayed and videoPlaybackBegan, a click adClicked;
 * the video plays AdScreen.VIDEO_MILLIS (3 s) and, watched to the end with the placeholder up, reports
 * videoPlaybackEnded (fully watched) and userRewardVerified. Closing it reports adHidden, after
 * videoPlaybackEnded with the share watched when it closes sooner. A shown ad is used up.
 */
package com.applovin.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.seltenix.stubs.AdScreen;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk sdk;
    private AppLovinAd loaded;
    private Dialog shown;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    public boolean isAdReadyToDisplay() {
        return loaded != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loaded = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    /** Shows the preloaded video; without one, or while one is on screen, nothing happens. */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, final AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = loaded;
        if (ad == null || shown != null) {
            return;
        }
        loaded = null;
        final long start = SystemClock.uptimeMillis();
        final boolean[] ended = {false};
        final Runnable videoEnd = () -> {
            ended[0] = true;
            if (playbackListener != null) {
                playbackListener.videoPlaybackEnded(ad, 100.0, true);
            }
            if (rewardListener != null) {
                // The map is empty here; AppLovin's holds the server's "currency" and "amount".
                rewardListener.userRewardVerified(ad, new HashMap<String, String>());
            }
        };
        shown = AdScreen.show(activity, "AppLovin video", AppLovinInterstitialAdDialog.COLOR, false, () -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        }, () -> {
            shown = null;
            if (!ended[0]) {
                mainHandler.removeCallbacks(videoEnd);
                if (playbackListener != null) {
                    long watched = SystemClock.uptimeMillis() - start;
                    playbackListener.videoPlaybackEnded(ad, Math.min(99.9, watched * 100.0 / AdScreen.VIDEO_MILLIS), false);
                }
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        mainHandler.postDelayed(videoEnd, AdScreen.VIDEO_MILLIS);
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(ad);
        }
    }
}
