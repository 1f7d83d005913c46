/*
 * Stand-in for the Chartboost SDK (the SDK is not shipped here). startWithAppId starts a session,
 * which needs a non-empty app id and signature; the host activity is the one last given to
 * startWithAppId, onCreate, onStart or onResume, until onDestroy of it. A cache answers through the
 * delegate on the main looper: cached, or SESSION_NOT_STARTED without a session, or NO_AD_FOUND when
 * the run names "chartboost" in the system property ads.nofill (comma-separated network names). A
 * show uses up the cached ad and puts up a placeholder on the host activity (a dialog with a word and
 * a Close button, the rest of it the ad's clickable area; see com.seltenix.stubs.AdScreen), reporting
 * display and click; a rewarded video plays AdScreen.VIDEO_MILLIS (3 s) and, watched to the end with
 * the placeholder up, reports its completion with a reward of REWARD. Closing reports dismiss. A show with no cached ad or host fails through
 * the delegate's load failure.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seltenix.stubs.AdScreen;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    /** The reward a placeholder rewarded video gives when watched. */
    static final int REWARD = 1;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();
    private static boolean sessionStarted;
    private static ChartboostDelegate delegate;
    private static Activity host;
    private static boolean showing;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sessionStarted = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
        host = activity;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        host = activity;
    }

    public static void onStart(Activity activity) {
        host = activity;
    }

    public static void onResume(Activity activity) {
        host = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (host == activity) {
            host = null;
        }
    }

    public static void cacheInterstitial(String location) {
        cache(location, false);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        show(location, false);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, true);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        show(location, true);
    }

    private static void cache(final String location, final boolean video) {
        String noFill = "," + System.getProperty("ads.nofill", "").replace(" ", "").toLowerCase() + ",";
        final CBError.CBImpressionError error = !sessionStarted ? CBError.CBImpressionError.SESSION_NOT_STARTED
                : noFill.contains(",chartboost,") ? CBError.CBImpressionError.NO_AD_FOUND : null;
        mainHandler.post(() -> {
            if (error != null) {
                fail(location, video, error);
                return;
            }
            (video ? videos : interstitials).add(location);
            if (delegate != null) {
                if (video) {
                    delegate.didCacheRewardedVideo(location);
                } else {
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    private static void fail(String location, boolean video, CBError.CBImpressionError error) {
        if (delegate != null) {
            if (video) {
                delegate.didFailToLoadRewardedVideo(location, error);
            } else {
                delegate.didFailToLoadInterstitial(location, error);
            }
        }
    }

    private static void show(final String location, final boolean video) {
        // Without a cached ad this fails at once, where Chartboost loads one and then shows it.
        if (showing || host == null || !(video ? videos : interstitials).contains(location)) {
            fail(location, video, showing ? CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE
                    : host == null ? CBError.CBImpressionError.NO_HOST_ACTIVITY : CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        (video ? videos : interstitials).remove(location);
        showing = true;
        final Runnable videoEnd = () -> {
            if (delegate != null) {
                // The reward is always REWARD here; Chartboost gives the amount set for the app.
                delegate.didCompleteRewardedVideo(location, REWARD);
            }
        };
        AdScreen.show(host, video ? "Chartboost video" : "Chartboost ad", Color.rgb(50, 130, 60), false, () -> {
            if (delegate != null) {
                if (video) {
                    delegate.didClickRewardedVideo(location);
                } else {
                    delegate.didClickInterstitial(location);
                }
            }
        }, () -> {
            showing = false;
            mainHandler.removeCallbacks(videoEnd);
            if (delegate != null) {
                if (video) {
                    delegate.didDismissRewardedVideo(location);
                } else {
                    delegate.didDismissInterstitial(location);
                }
            }
        });
        if (video) {
            mainHandler.postDelayed(videoEnd, AdScreen.VIDEO_MILLIS);
        }
        if (delegate != null) {
            if (video) {
                delegate.didDisplayRewardedVideo(location);
            } else {
                delegate.didDisplayInterstitial(location);
            }
        }
    }
}
