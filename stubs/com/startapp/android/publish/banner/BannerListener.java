/*
 * Stand-in for StartApp's BannerListener (the SDK is not shipped here): the events of a banner.
 * Reads no data file.
 */
package com.startapp.android.publish.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
