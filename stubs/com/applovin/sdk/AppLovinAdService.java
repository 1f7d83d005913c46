/*
 * Stand-in for the AppLovin SDK's ad service: a load answers through the AppLovinAdLoadListener on
 * the main looper, with a placeholder ad of the asked size, or with SDK_DISABLED when the SDK has no
 * key, or NO_FILL when the run names "applovin" in the system property ads.nofill (comma-separated
 * network names).
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    public static final int NO_FILL = 204;
    public static final int SDK_DISABLED = -22;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        final int error = TextUtils.isEmpty(sdk.getSdkKey()) ? SDK_DISABLED : noFill.contains(",applovin,") ? NO_FILL : 0;
        mainHandler.post(() -> {
            if (error != 0) {
                listener.failedToReceiveAd(error);
            } else {
                listener.adReceived(new AppLovinAd(size));
            }
        });
    }
}
