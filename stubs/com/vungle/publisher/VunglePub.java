/*
 * Stand-in for Vungle's VunglePub (the SDK is not shipped here). init with an empty app id fails;
 * otherwise it succeeds on the main looper and caches an ad for each placement it names, telling
 * the event listeners onAdAvailabilityUpdate(placement, true) (not when the run names "vungle" in
 * the system property ads.nofill, comma-separated network names). playAd of an available placement
 * uses up its ad (availability false), reports onAdStart and puts up a placeholder video on the init
 * context: a dialog with a word (see com.seltenix.stubs.AdScreen), an Install button (the call to
 * action, which leaves the ad) and a Close button. Closing before AdScreen.VIDEO_MILLIS (3 s) first
 * asks with the config's incentivized cancel dialog when it has a title. The end reports onAdEnd(placement, ran to the end, Install clicked), and a
 * new ad is cached for the placement. Playing a placement with no ad reports onUnableToPlayAd.
 */
package com.vungle.publisher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.seltenix.stubs.AdScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdConfig globalConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> available = new HashSet<>();
    private Context context;
    private boolean playing;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, final String appId, final String[] placementIds, final VungleInitListener initListener) {
        this.context = context;
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                initListener.onFailure(new IllegalArgumentException("Vungle app id is empty"));
                return;
            }
            initListener.onSuccess();
            for (String placementId : placementIds) {
                cache(placementId);
            }
        });
    }

    private void cache(String placementId) {
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        if (!TextUtils.isEmpty(placementId) && !noFill.contains(",vungle,") && available.add(placementId)) {
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onAdAvailabilityUpdate(placementId, true);
            }
        }
    }

    public AdConfig getGlobalAdConfig() {
        return globalConfig;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    /** The placeholder needs nothing of the activity's pause and resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable(String placementId) {
        return !playing && available.contains(placementId);
    }

    public void playAd(final String placementId, AdConfig overrideConfig) {
        if (!isAdPlayable(placementId)) {
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onUnableToPlayAd(placementId, "No ad is available for " + placementId);
            }
            return;
        }
        final AdConfig config = overrideConfig != null ? overrideConfig : globalConfig;
        playing = true;
        available.remove(placementId);
        for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdAvailabilityUpdate(placementId, false);
            listener.onAdStart(placementId);
        }
        final long start = SystemClock.uptimeMillis();
        final boolean[] clicked = {false};
        final AdScreen screen = new AdScreen(context, "Vungle video", Color.rgb(40, 40, 90), null);
        final Dialog dialog = screen.dialog();
        dialog.setCancelable(false);
        screen.addButton("Install", v -> {
            clicked[0] = true;
            dialog.dismiss();
        });
        screen.addButton("Close", v -> {
            if (SystemClock.uptimeMillis() - start >= AdScreen.VIDEO_MILLIS || TextUtils.isEmpty(config.cancelTitle)) {
                dialog.dismiss();
                return;
            }
            new AlertDialog.Builder(context).setTitle(config.cancelTitle).setMessage(config.cancelBody)
                    .setPositiveButton(config.cancelCloseText, (d, which) -> dialog.dismiss())
                    .setNegativeButton(config.cancelKeepWatchingText, null)
                    .show();
        });
        screen.show(() -> {
            playing = false;
            boolean wasSuccessfulView = SystemClock.uptimeMillis() - start >= AdScreen.VIDEO_MILLIS;
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onAdEnd(placementId, wasSuccessfulView, clicked[0]);
            }
            mainHandler.post(() -> cache(placementId));
        });
    }
}
