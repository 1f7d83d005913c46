/*
 * Stand-in for StartApp's StartAppSDK (the SDK is not shipped here): keeps the developer and app
 * ids it is started with. It also decides how a load is answered: before a start with both ids it
 * fails ("StartApp SDK is not initialized"); a run that names "startapp" in the system property
 * ads.nofill (comma-separated network names) gets "No fill"; otherwise a placeholder ad fills it.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.text.TextUtils;

public class StartAppSDK {
    private static String developerId;
    private static String appId;

    /**
     * The context and returnAdsEnabled are ignored here; StartApp's SDK uses the flag to show an
     * ad when the user returns to the app.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAdsEnabled) {
        StartAppSDK.developerId = developerId;
        StartAppSDK.appId = appId;
    }

    /** The answer to a load: null when an ad fills it, else the error message. */
    public static String answer() {
        if (TextUtils.isEmpty(developerId) || TextUtils.isEmpty(appId)) {
            return "StartApp SDK is not initialized";
        }
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        return noFill.contains(",startapp,") ? "No fill" : null;
    }
}
