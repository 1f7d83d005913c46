/*
 * Stand-in for the AppLovin SDK's entry point (the SDK is not shipped here): one instance per app
 * holding the SDK key and the ad service. The key is read as the SDK reads it, from the manifest's
 * meta-data "applovin.sdk.key", or else from the app's string resource "AppLovinSdkKey" (where this
 * project keeps it); without a key every load fails (see AppLovinAdService).
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService(this);

    private AppLovinSdk(Context context) {
        String key = null;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            key = meta == null ? null : meta.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        if (key == null) {
            int resId = context.getResources().getIdentifier("AppLovinSdkKey", "string", context.getPackageName());
            key = resId > 0 ? context.getString(resId) : "";
        }
        sdkKey = key;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Package-private here; AppLovin's getSdkKey is public.
     */
    String getSdkKey() {
        return sdkKey;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
