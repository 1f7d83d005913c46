/*
 * Stand-in for Facebook Audience Network's AdSettings (the SDK is not shipped here). It also
 * decides how a load is answered: an empty placement id fails with INTERNAL_ERROR_CODE; a run
 * that names "facebook" in the system property ads.nofill (comma-separated network names) gets
 * NO_FILL_ERROR_CODE; otherwise a placeholder ad fills it.
 */
package com.facebook.ads;

import android.text.TextUtils;

import java.util.Collection;

public class AdSettings {
    /** Every ad here is a placeholder, so test devices are served the same ads. */
    public static void addTestDevices(Collection<String> deviceIds) {
    }

    /** The answer to loading placementId: null when an ad fills it, else the error. */
    static AdError answer(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id");
        }
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        return noFill.contains(",facebook,") ? new AdError(AdError.NO_FILL_ERROR_CODE, "No fill") : null;
    }
}
