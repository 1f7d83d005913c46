/*
 * Stand-in for StartApp's StartAppAd (the SDK is not shipped here). A load answers through the
 * AdEventListener on the main looper (see StartAppSDK.answer; reads the system property
 * ads.nofill). showAd opens a full-screen Dialog with a word and a Close button (see
 * com.seltenix.stubs.AdScreen) and reports adDisplayed; a REWARDED_VIDEO plays AdScreen.VIDEO_MILLIS
 * (3 s) and, watched to the end with the Dialog up, reports onVideoCompleted to the VideoListener. A click on the ad reports adClicked, and
 * closing the Dialog adHidden. Without a loaded ad, showAd reports adNotDisplayed (AD_NOT_READY).
 */
package com.startapp.android.publish;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.seltenix.stubs.AdScreen;
import com.startapp.android.publish.video.VideoListener;

public class StartAppAd extends Ad {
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
        final AdScreen screen = new AdScreen(context, video ? "StartApp video" : "StartApp ad", Color.rgb(255, 112, 67),
                () -> listener.adClicked(this));
        screen.addCloseButton();
        final Runnable videoEnd = () -> {
            if (screen.dialog().isShowing() && videoListener != null) {
                videoListener.onVideoCompleted();
            }
        };
        screen.show(() -> {
            mainHandler.removeCallbacks(videoEnd);
            listener.adHidden(this);
        });
        listener.adDisplayed(this);
        if (video) {
            mainHandler.postDelayed(videoEnd, AdScreen.VIDEO_MILLIS);
        }
        return true;
    }

    /** The placeholder keeps no work across the activity's pause and resume. */
    public void onResume() {
    }

    public void onPause() {
    }
}
