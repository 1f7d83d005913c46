/*
 * Stand-in for Google Mobile Ads' MobileAds (the SDK is not shipped here): the SDK start and the
 * rewarded video ad. Reads no data file.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Nothing to start: the placeholder ads need no app id of their own. */
    public static void initialize(Context context, String applicationCode) {
    }

    /** The rewarded video ad, shown on the given context. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
