package com.seltenix.advertisement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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

/** What the ad tests share: the game started as Android starts it, the clock, and what shows. */
final class AdTests {
    private AdTests() {
    }

    /** Starts AppActivity with the app's task in front, as Protocol asks the running tasks. */
    static ActivityController<AppActivity> startGame() {
        Game.clear();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.seltenix.app", AppActivity.class.getName());
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** How many times the tag logged exactly msg. */
    static int logged(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += msg.equals(item.msg) ? 1 : 0;
        }
        return count;
    }

    /** Every view in the activity's window. */
    static List<View> views(Activity activity) {
        List<View> all = new ArrayList<>();
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) all.add(group.getChildAt(c));
            }
        }
        return all;
    }

    /** The network of each banner shown over the game ("Admob", "Facebook", "StartApp"). */
    static List<String> shownBanners(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (View view : views(activity)) {
            if (view.isShown() && view instanceof com.google.android.gms.ads.AdView) shown.add("Admob");
            if (view.isShown() && view instanceof com.facebook.ads.AdView) shown.add("Facebook");
            if (view.isShown() && view instanceof Banner) shown.add("StartApp");
        }
        return shown;
    }
}
