/*
 * Stand-in for Facebook Audience Network's AdListener (the SDK is not shipped here): the events of
 * a banner. Reads no data file.
 */
package com.facebook.ads;

/**
 * Unlike the SDK's listener, this one has no onLoggingImpression.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
