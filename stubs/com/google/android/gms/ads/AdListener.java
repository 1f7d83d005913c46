/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not shipped here): the events of a banner
 * or interstitial, each empty until overridden. Reads no data file.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
