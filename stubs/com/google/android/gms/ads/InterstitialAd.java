/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not shipped here). A load answers
 * through the AdListener on the main looper (see AdRequest; reads the system property ads.nofill).
 * show() opens a full-screen Dialog with a word and a Close button (see com.seltenix.stubs.AdScreen)
 * and reports onAdOpened; a click on the ad reports onAdLeftApplication, and closing the Dialog
 * onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.seltenix.stubs.AdScreen;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final AdRequest request) {
        final int error = AdRequest.answer(adUnitId, request);
        mainHandler.post(() -> {
            loaded = error < 0;
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /** Shows the loaded ad once; without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdScreen.show(context, "AdMob interstitial", Color.rgb(66, 133, 244), false, () -> {
            if (adListener != null) {
                adListener.onAdLeftApplication();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
