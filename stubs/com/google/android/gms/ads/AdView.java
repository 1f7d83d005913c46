/*
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not shipped here): a solid-colour
 * placeholder of the banner's size. A load answers through the AdListener on the main looper (see
 * AdRequest for the answer; reads the system property ads.nofill); a click on it reports onAdOpened
 * and onAdLeftApplication; pause and resume are logged under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 133, 244));
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        final int error = AdRequest.answer(adUnitId, request);
        mainHandler.post(() -> {
            if (adListener == null) {
                return;
            }
            if (error < 0) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * This only logs, where the SDK's banner pauses and resumes its own work.
     */
    public void pause() {
        Log.i("Ads", "AdView paused");
    }

    public void resume() {
        Log.i("Ads", "AdView resumed");
    }

    /** A destroyed view answers no pending load. */
    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.widthDp < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.widthDp * density);
        setMeasuredDimension(width, (int) (adSize.heightDp * density));
    }
}
