/*
 * Stand-in for Facebook Audience Network's Ad (the SDK is not shipped here): what a banner or an
 * interstitial is to its listener. Reads no data file.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
