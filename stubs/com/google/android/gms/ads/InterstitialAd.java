/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not shipped here). A load answers
 * through the AdListener on the main looper (see AdRequest; reads the system property ads.nofill).
 * show() opens a full-screen Dialog with a word and a Close button and reports onAdOpened; a click
 * on the ad reports onAdLeftApplication, and closing the Dialog onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final AdRequest request) {
        final int error = AdRequest.answer(adUnitId, request);
        mainHandler.post(() -> {
            loaded = error < 0;
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /** Shows the loaded ad once; without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(66, 133, 244));
        TextView word = new TextView(context);
        word.setText("AdMob interstitial");
        box.addView(word);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close);
        box.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdLeftApplication();
            }
        });
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
        dialog.show();
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
