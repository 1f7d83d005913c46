/*
 * Stand-in for Chartboost's delegate (the SDK is not shipped here): told of each location's
 * interstitial and rewarded video being cached, failing, shown, clicked, watched to the end and
 * dismissed. Every method does nothing unless overridden.
 */
package com.chartboost.sdk;

/**
 * No shouldDisplay or shouldRequest vetoes here, unlike Chartboost's delegate.
 */
public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }
}
