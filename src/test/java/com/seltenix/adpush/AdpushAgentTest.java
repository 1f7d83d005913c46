/*
 * Robolectric tests of the ad popup and the exit dialog in AppActivity, against a local HTTP stub
 * that serves a test resource folder on the port of the app's adpush_server_url setting. Each test
 * starts the activity through an ActivityController, runs the main looper by hand, and polls with
 * sleeps where the ad loads on another thread. Helpers find the shown dialog of a class and walk
 * its views for a labelled button or the ad image. glRuns tells a paused game from a running one
 * by whether work posted to the GL thread runs.
 */
package com.seltenix.adpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seltenix.app.AppActivity;
import com.seltenix.app.R;
import com.seltenix.stubs.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdpushAgentTest {
    /**
     * The url the tests expect the loaded ad to carry and every click-through to open.
     */
    static final String AD_URL = "market://details?id=com.example.othergame";
    /**
     * Kept between startGame calls so the previous activity can be destroyed before a new one
     * starts and quit can take down the last one.
     */
    private ActivityController<AppActivity> controller;

    /**
     * Every test starts with the good folder served; tests that need another folder call
     * serveFolder again.
     */
    @Before
    public void serve() throws Exception {
        serveFolder("adpush");
    }

    @After
    public void quit() {
        // Only an activity still alive is taken through pause, stop and destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void serveFolder(String name) throws Exception {
        // The port is read from the app's own server setting, so the app's requests reach the
        // stub; the folder is the test resource of that name, given to the stub as a file path.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.adpush_server_url)).getPort();
        LoopbackServer.start(port, new File(AdpushAgentTest.class.getResource("/" + name).toURI()).getPath());
    }

    AppActivity startGame() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // setup takes the activity through create, start, postCreate, resume and visible; idling
        // the main looper then runs the work those steps posted, such as showing a dialog.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the game, waits for the ad it loads in the background, and starts the game again. */
    AppActivity startWithLoadedAd() throws Exception {
        startGame();
        // Polls every 50 ms for at most 400 rounds, about 20 seconds, because the ad loads off the
        // main thread; if it never arrives the assert fails the test.
        for (int i = 0; i < 400 && AdpushLoader.getInstance().getAdpushData() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("ad loaded", AdpushLoader.getInstance().getAdpushData());
        // The second start is the one that finds the loaded ad and shows it.
        return startGame();
    }

    static <T extends Dialog> T shown(Class<T> type) {
        // The first dialog of that class that is still showing, or null when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth first, the first match wins: a view of the class whose label equals text, or any
        // view of the class when text is null. The label is read through Button, so a non-null
        // text only works with Button as the type.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Dialog dialog, String button) {
        // A label that matches no button makes find answer null and fails the test with a
        // NullPointerException; the idle runs the work the click posted.
        find(dialog.getWindow().getDecorView(), Button.class, button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static ImageView image(Dialog dialog) {
        // The first ImageView in the dialog, depth first, with no label check.
        return find(dialog.getWindow().getDecorView(), ImageView.class, null);
    }

    static int imageWidth(Dialog dialog) {
        // Width in pixels of the bitmap the dialog shows, which tells the portrait image from the
        // landscape one.
        return ((BitmapDrawable) image(dialog).getDrawable()).getBitmap().getWidth();
    }

    private boolean glRuns(AppActivity activity) {
        // A one-element array so the lambda can set it; true only if the posted work ran by the
        // time the main looper is idle.
        final boolean[] ran = { false };
        activity.runOnGLThread(() -> ran[0] = true);
        ShadowLooper.idleMainLooper();
        return ran[0];
    }

    @Test
    public void firstStartLoadsTheAdAndTheNextStartShowsItWithTheGamePaused() throws Exception {
        // The first start has nothing stored to show. After the load, the landscape image must
        // have been requested, the shown image is 20 pixels wide, and GL work waits until Close
        // dismisses the dialog.
        startGame();
        assertNull("no ad stored yet", shown(AdpushDialog.class));
        AppActivity activity = startWithLoadedAd();
        assertTrue(LoopbackServer.received().contains("GET /adpush/landscape.png"));
        AdpushDialog dialog = shown(AdpushDialog.class);
        assertNotNull(dialog);
        assertEquals("portrait image", 20, imageWidth(dialog));
        assertFalse("game paused", glRuns(activity));
        click(dialog, "Close");
        assertFalse(dialog.isShowing());
        assertTrue("game resumed", glRuns(activity));
    }

    @Test
    public void aFailedLoadKeepsTheStoredAd() throws Exception {
        startWithLoadedAd();
        // A broken folder is served after a good load; the next start still shows the stored ad.
        serveFolder("adpush-broken");
        startGame();
        assertNotNull("stored ad still shows", shown(AdpushDialog.class));
        for (int i = 0; i < 400 && !LoopbackServer.received().contains("GET /adpush/missing.png"); i++) {
            Thread.sleep(50);
        }
        // After the request for missing.png has been seen, 300 ms more lets the failed load finish
        // before checking the loaded ad still carries AD_URL.
        Thread.sleep(300);
        assertEquals(AD_URL, AdpushLoader.getInstance().getAdpushData().getUrl());
    }

    @Test
    public void returningFromAnotherActivityShowsItAgainButNotFromTheBackground() throws Exception {
        startWithLoadedAd();
        click(shown(AdpushDialog.class), "Close");
        // Stopping and restarting as when another activity had covered the game shows the ad
        // again.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        click(shown(AdpushDialog.class), "Close");

        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
        // Marking the process cached before the stop makes it look like a move to the background;
        // it is set back to foreground before the restart, and then no ad shows.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shown(AdpushDialog.class));
    }

    @Test
    public void theExitDialogShowsTheAdBodyAndStaysOrExits() throws Exception {
        // With the broken folder served and no ad loaded yet, the exit dialog hides its image and
        // Stay leaves the activity running.
        serveFolder("adpush-broken");
        AppActivity activity = startGame();
        // Called on the GL thread as the game would call it; the idle then shows the dialog.
        activity.runOnGLThread(() -> AdpushAgent.getInstance().getExitDialog());
        ShadowLooper.idleMainLooper();
        ExitappDialog exit = shown(ExitappDialog.class);
        assertEquals("Leave the game?", shadowOf(exit).getTitle().toString());
        assertEquals("no ad stored: no body", View.GONE, image(exit).getVisibility());
        click(exit, "Stay");
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        serveFolder("adpush");
        // Once an ad is loaded, the exit dialog's image is visible and Exit finishes the activity.
        activity = startWithLoadedAd();
        click(shown(AdpushDialog.class), "Close");
        activity.runOnGLThread(() -> AdpushAgent.getInstance().getExitDialog());
        ShadowLooper.idleMainLooper();
        exit = shown(ExitappDialog.class);
        assertEquals(View.VISIBLE, image(exit).getVisibility());
        click(exit, "Exit");
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickingThroughOpensTheUrlAndClosesTheDialogsUntilTheAppResumes() throws Exception {
        AppActivity activity = startWithLoadedAd();
        AdpushDialog dialog = shown(AdpushDialog.class);
        // Tapping the ad image opens AD_URL with ACTION_VIEW and dismisses the dialog, while the
        // game stays paused and displayAdpush answers false until the activity resumes.
        image(dialog).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(AD_URL, opened.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse("no new ad before resuming", AdpushAgent.getInstance().displayAdpush());
        assertFalse("game stays paused", glRuns(activity));

        // After a pause and resume displayAdpush shows the ad again; its Get it button, and then
        // the exit dialog's image, each open the same url.
        controller.pause().resume();
        assertTrue(AdpushAgent.getInstance().displayAdpush());
        ShadowLooper.idleMainLooper();
        click(shown(AdpushDialog.class), "Get it");
        assertEquals(AD_URL, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        AdpushAgent.getInstance().getExitDialog();
        ExitappDialog exit = shown(ExitappDialog.class);
        image(exit).performClick();
        assertFalse(exit.isShowing());
        assertEquals(AD_URL, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRemoveAdFlagWithoutAValidChecksumStillShowsAds() throws Exception {
        // The remove-ads flag goes into the game's preferences with a checksum that the test's
        // name says is not valid, before the start; the ad still shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("HasBuyCloseAd", true).putString("HasBuyCloseAdChecknum", "0123456789abcdef").commit();
        startWithLoadedAd();
        assertNotNull(shown(AdpushDialog.class));
    }
}
