package com.seltenix.advertisement;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the ad tests share: the game started on a device, and the ad on screen. */
final class Ads {
    /** The device's free memory in MB, as ApplicationInfo.getTotalMemory reads it. */
    static void freeMemory(long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // A shift of 20 turns MB into bytes: 1024 MB gives 1073741824.
        info.availMem = mb << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /** Starts AppActivity as Android does, the game being the top task, on a device with 1 GB free. */
    static ActivityController<AppActivity> start() {
        // Set before the start, so anything read at start sees 1 GB free; VideoAdLowMemoryTest
        // lowers it only after starting.
        freeMemory(1024);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), AppActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs what the start posted, so no test step races the start's own work.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static void idle(long millis) {
        // Drains the work due now, then advances the looper clock by millis and runs what falls
        // due.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static List<String> events() {
        // Each entry reads CustomEvent(name), the form that events(names) builds for comparison.
        return Game.received("CustomEvent");
    }

    /** The custom events named names, as the game receives them. */
    static List<String> events(String... names) {
        List<String> events = new ArrayList<>();
        for (String name : names) {
            events.add("CustomEvent(" + name + ")");
        }
        return events;
    }

    private static ViewGroup box() {
        // The ad's own layout is the first child of the latest dialog's content view; shown and
        // click both read it.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    /** The word on the ad shown last. */
    static String shown() {
        return ((TextView) box().getChildAt(0)).getText().toString();
    }

    /** Clicks the ad shown last on its button named text, or on the ad itself for null. */
    static void click(String text) {
        ViewGroup box = box();
        View target = box;
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            // Matches on the button text, and the last match wins; with null or no match, the
            // click goes to the whole ad.
            if (text != null && child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                target = child;
            }
        }
        target.performClick();
        // Lets what the click posts run before the caller checks flags or events.
        ShadowLooper.idleMainLooper();
    }
}
