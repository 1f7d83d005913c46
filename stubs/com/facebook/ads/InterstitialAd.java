/*
 * Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not shipped here). A load
 * answers through the InterstitialAdListener on the main looper (see AdSettings; reads the system
 * property ads.nofill). show() opens a full-screen Dialog with a word and a Close button (see
 * com.seltenix.stubs.AdScreen) and reports onInterstitialDisplayed; a click on the ad reports onAdClicked, and closing the Dialog
 * onInterstitialDismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.seltenix.stubs.AdScreen;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        final AdError error = AdSettings.answer(placementId);
        mainHandler.post(() -> {
            if (adListener == null) {
                return;
            }
            loaded = error == null;
            if (loaded) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, error);
            }
        });
    }

    /** Shows the loaded ad once; answers false when there is none. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdScreen.show(context, "Facebook interstitial", Color.rgb(59, 89, 152), false, () -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        }, () -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        return true;
    }

    /** A destroyed ad answers no pending load and holds no ad. */
    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
