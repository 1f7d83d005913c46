/*
 * Stand-in for StartApp's AdEventListener (the SDK is not shipped here): the answer to a load.
 * Reads no data file.
 */
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
