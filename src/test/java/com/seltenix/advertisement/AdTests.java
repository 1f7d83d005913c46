/*
 * Gives the banner tests their shared steps: starting AppActivity with the game registered as the
 * top running task, moving the paused main looper's clock, counting log lines, and walking the
 * view tree for visible banners. A test calls startGame, then BannerAd methods, then idle so
 * posted work runs, and reads the outcome through logged and shownBanners.
 */
package com.seltenix.advertisement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** What the banner tests share: the game started as Android starts it, the clock, the log, the banners. */
final class AdTests {
    /** Starts AppActivity with the game as the top task (Protocol asks the running tasks). */
    static ActivityController<AppActivity> startGame() {
        Game.clear();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), AppActivity.class);
        // setTasks replaces the shadow ActivityManager's running tasks with this single task.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // real launch does.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts entries under tag whose message equals msg exactly. Counts build up within a test
     * unless ShadowLog.clear is called.
     */
    static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> msg.equals(item.msg)).count();
    }

    static List<View> views(Activity activity) {
        // Breadth-first walk: children are appended to the list being walked by index, so they are
        // visited later; a for-each loop would fail on the growing list.
        List<View> all = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            for (int c = 0; all.get(i) instanceof ViewGroup && c < ((ViewGroup) all.get(i)).getChildCount(); c++) {
                all.add(((ViewGroup) all.get(i)).getChildAt(c));
            }
        }
        return all;
    }

    /** The network of each banner view shown over the game. */
    static List<String> shownBanners(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (View view : views(activity)) {
            // isShown needs the view and all its ancestors visible and attached, so a hidden
            // banner container drops its banner from the result.
            if (view.isShown() && view instanceof com.google.android.gms.ads.AdView) shown.add("Admob");
            if (view.isShown() && view instanceof com.facebook.ads.AdView) shown.add("Facebook");
            if (view.isShown() && view instanceof Banner) shown.add("StartApp");
        }
        return shown;
    }
}
