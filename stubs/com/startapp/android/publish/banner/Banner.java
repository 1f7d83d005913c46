/*
 * Stand-in for StartApp's Banner (the SDK is not shipped here): a solid-colour 320x50 dp
 * placeholder that loads itself when created, answering through the BannerListener on the main
 * looper (see StartAppSDK.answer; reads the system property ads.nofill). A received banner shows
 * itself, as StartApp's does; hideBanner and showBanner hide and show it; a click on it reports
 * onClick.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.StartAppSDK;

public class Banner extends View {
    public Banner(Context context, final BannerListener listener) {
        super(context);
        setBackgroundColor(Color.rgb(255, 112, 67));
        setVisibility(GONE);
        setOnClickListener(v -> listener.onClick(this));
        final String error = StartAppSDK.answer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                setVisibility(VISIBLE);
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }
}
