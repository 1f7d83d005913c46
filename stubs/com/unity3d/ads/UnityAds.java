/*
 * Stand-in for Unity Ads (the SDK is not shipped here). A game has the placements a new Unity
 * project starts with, "video" (skippable) and "rewardedVideo". initialize keeps the listener (the
 * latest one wins) and on the main looper reports each placement ready, or INVALID_ARGUMENT for an
 * empty game id; a run that names "unity" in the system property ads.nofill (comma-separated
 * network names) gets no placement ready. show puts up a placeholder video (a dialog with a word and
 * a Close button; see com.seltenix.stubs.AdScreen) and reports onUnityAdsStart, then on closing
 * onUnityAdsFinish, COMPLETED when it ran AdScreen.VIDEO_MILLIS (3 s) or more, else SKIPPED, and the
 * placement ready again.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.seltenix.stubs.AdScreen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean showing;

    private UnityAds() {
    }

    /**
     * testMode is ignored here; in Unity Ads it makes the SDK serve test ads instead of live ones.
     */
    public static void initialize(Activity activity, final String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        if (TextUtils.isEmpty(gameId)) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads game id is empty");
                }
            });
            return;
        }
        initialized = true;
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        if (!noFill.contains(",unity,")) {
            for (String placementId : PLACEMENTS) {
                mainHandler.post(() -> setReady(placementId));
            }
        }
    }

    private static void setReady(String placementId) {
        ready.add(placementId);
        if (listener != null) {
            listener.onUnityAdsReady(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return !showing && ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(!initialized ? UnityAdsError.NOT_INITIALIZED : UnityAdsError.SHOW_ERROR,
                        "Placement " + placementId + " is not ready");
            }
            return;
        }
        showing = true;
        ready.remove(placementId);
        final long start = SystemClock.uptimeMillis();
        AdScreen.show(activity, "Unity Ads video", Color.DKGRAY, false, null, () -> {
            showing = false;
            FinishState result = SystemClock.uptimeMillis() - start >= AdScreen.VIDEO_MILLIS ? FinishState.COMPLETED : FinishState.SKIPPED;
            if (listener != null) {
                listener.onUnityAdsFinish(placementId, result);
            }
            mainHandler.post(() -> setReady(placementId));
        });
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
