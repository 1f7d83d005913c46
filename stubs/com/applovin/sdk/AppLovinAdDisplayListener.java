/* Stand-in for AppLovin's display listener (the SDK is not shipped here): shown and closed. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
