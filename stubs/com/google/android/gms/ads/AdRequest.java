/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (the SDK is not shipped here). It also
 * decides how a load is answered: an empty ad unit id or a missing request fails with
 * ERROR_CODE_INVALID_REQUEST; a run that names "admob" in the system property ads.nofill
 * (comma-separated network names) gets ERROR_CODE_NO_FILL; otherwise a placeholder ad fills it.
 */
package com.google.android.gms.ads;

import android.text.TextUtils;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** The answer to loading adUnitId with request: -1 when an ad fills it, else the error code. */
    static int answer(String adUnitId, AdRequest request) {
        if (TextUtils.isEmpty(adUnitId) || request == null) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        return noFill.contains(",admob,") ? ERROR_CODE_NO_FILL : -1;
    }

    public static final class Builder {
        /** Every ad here is a placeholder, so a test device is served the same ads. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
