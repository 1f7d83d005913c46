/*
 * Stand-in for Google Mobile Ads' RewardItem (the SDK is not shipped here): the reward handed to
 * RewardedVideoAdListener.onRewarded. The callers read nothing from it.
 */
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's RewardItem, this one has no getType or getAmount.
 */
public interface RewardItem {
}
