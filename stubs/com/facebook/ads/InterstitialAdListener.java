/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener (the SDK is not shipped here):
 * a banner's events plus the interstitial's display and dismissal. Reads no data file.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
