/* Stand-in for AppLovin's click listener (the SDK is not shipped here). */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
