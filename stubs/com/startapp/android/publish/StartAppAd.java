/*
 * Stand-in for StartApp's StartAppAd (the SDK is not shipped here). A load answers through the
 * AdEventListener on the main looper (see StartAppSDK.answer; reads the system property
 * ads.nofill). showAd opens a full-screen Dialog with a word and a Close button and reports
 * adDisplayed; a REWARDED_VIDEO plays VIDEO_MILLIS (3 s) and, watched to the end with the Dialog
 * up, reports onVideoCompleted to the VideoListener. A click on the ad reports adClicked, and
 * closing the Dialog adHidden. Without a loaded ad, showAd reports adNotDisplayed (AD_NOT_READY).
 */
package com.startapp.android.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.video.VideoListener;

public class StartAppAd extends Ad {
    static final long VIDEO_MILLIS = 3000;

    public enum AdMode {
        OFFERWALL, REWARDED_VIDEO
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private VideoListener videoListener;
    private AdMode loadedMode;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isReady() {
        return loadedMode != null;
    }

    public void loadAd(final AdMode mode, final AdEventListener listener) {
        final String error = StartAppSDK.answer();
        mainHandler.post(() -> {
            errorMessage = error;
            loadedMode = error == null ? mode : null;
            if (error == null) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (loadedMode == null) {
            notDisplayedReason = AdDisplayListener.NotDisplayedReason.AD_NOT_READY;
            listener.adNotDisplayed(this);
            return false;
        }
        final boolean video = loadedMode == AdMode.REWARDED_VIDEO;
        loadedMode = null;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(255, 112, 67));
        TextView word = new TextView(context);
        word.setText(video ? "StartApp video" : "StartApp ad");
        box.addView(word);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close);
        box.setOnClickListener(v -> listener.adClicked(this));
        dialog.setContentView(box);
        final Runnable videoEnd = () -> {
            if (dialog.isShowing() && videoListener != null) {
                videoListener.onVideoCompleted();
            }
        };
        dialog.setOnDismissListener(d -> {
            mainHandler.removeCallbacks(videoEnd);
            listener.adHidden(this);
        });
        dialog.show();
        listener.adDisplayed(this);
        if (video) {
            mainHandler.postDelayed(videoEnd, VIDEO_MILLIS);
        }
        return true;
    }

    /** The placeholder keeps no work across the activity's pause and resume. */
    public void onResume() {
    }

    public void onPause() {
    }
}
