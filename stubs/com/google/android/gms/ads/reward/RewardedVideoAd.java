/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (the SDK is not shipped here). A load answers
 * through the listener on the main looper: an empty ad unit id or a missing request fails with
 * AdRequest.ERROR_CODE_INVALID_REQUEST, a run naming "admob" in the system property ads.nofill gets
 * ERROR_CODE_NO_FILL. show() opens a full-screen Dialog with a word and a Close button and reports
 * opened, then started; the placeholder video plays VIDEO_MILLIS (3 s), and watched to the end
 * with the Dialog up, onRewarded follows. A click on the ad reports onRewardedVideoAdLeftApplication,
 * and closing the Dialog onRewardedVideoAdClosed.
 */
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    static final long VIDEO_MILLIS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        final int error = TextUtils.isEmpty(adUnitId) || request == null ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : noFill.contains(",admob,") ? AdRequest.ERROR_CODE_NO_FILL : -1;
        mainHandler.post(() -> {
            loaded = error < 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    /** Shows the loaded video once; without one it does nothing. */
    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener shown = listener;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(52, 168, 83));
        TextView word = new TextView(context);
        word.setText("AdMob rewarded video");
        box.addView(word);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close);
        box.setOnClickListener(v -> shown.onRewardedVideoAdLeftApplication());
        dialog.setContentView(box);
        final Runnable videoEnd = () -> {
            if (dialog.isShowing()) {
                shown.onRewarded(new RewardItem() {
                });
            }
        };
        dialog.setOnDismissListener(d -> {
            mainHandler.removeCallbacks(videoEnd);
            shown.onRewardedVideoAdClosed();
        });
        dialog.show();
        shown.onRewardedVideoAdOpened();
        shown.onRewardedVideoStarted();
        mainHandler.postDelayed(videoEnd, VIDEO_MILLIS);
    }

    /** A destroyed ad answers no pending load and holds no ad. */
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
