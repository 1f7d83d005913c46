/* Stand-in for Chartboost's errors (the SDK is not shipped here): why an ad could not load or show. */
package com.chartboost.sdk;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED, NO_AD_FOUND, NO_HOST_ACTIVITY, IMPRESSION_ALREADY_VISIBLE
    }
}
