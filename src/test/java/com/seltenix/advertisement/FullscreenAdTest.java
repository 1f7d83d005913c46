/*
 * Runs the game's fullscreen ads through FullscreenAd's statics: loading and showing after an
 * activity restart, the fixed network order, weighted choice, and the minimum time between shows.
 * Each test starts through load, which resets the interval and turns weights off because statics
 * keep values from earlier tests. Dialogs are told apart by identity: a new latest dialog means a
 * new show.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.seltenix.app.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game's fullscreen ads through FullscreenAd's statics. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTest {
    private ActivityController<AppActivity> load() {
        ActivityController<AppActivity> controller = Ads.start();
        // Statics outlive a test: each starts with no interval and the fixed order.
        FullscreenAd.SetInterval(0);
        Protocol.EnableAdViewWeight(false, 0);
        FullscreenAd.Init();
        FullscreenAd.Load();
        // 1500 ms is enough for the fullscreen loads.
        Ads.idle(1500);
        return controller;
    }

    @Test
    public void loadsShowsAndIsRebuiltAfterDestroy() {
        ActivityController<AppActivity> controller = load();
        assertTrue(FullscreenAd.IsReady());
        assertTrue(Ads.events().contains("CustomEvent(onFullScreenAdReceive)"));
        // Pause and Resume between load and show still leave the ad showable.
        FullscreenAd.Pause();
        FullscreenAd.Resume();
        FullscreenAd.Show();
        Ads.idle(0);
        assertEquals("AdMob interstitial", Ads.shown());
        Dialog first = ShadowDialog.getLatestDialog();
        Ads.click("Close");
        // With a 60 s interval just started, ForcedShow still opens a new dialog.
        FullscreenAd.SetInterval(60);
        FullscreenAd.ForcedShow();
        Ads.idle(0);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("AdMob interstitial", Ads.shown());

        controller.pause().stop().destroy();
        // Destroying the activity leaves nothing ready; the new start is ready after 1500 ms with
        // no Init or Load call.
        assertFalse(FullscreenAd.IsReady());
        Ads.start();
        Ads.idle(1500);
        assertTrue(FullscreenAd.IsReady());
    }

    @Test
    public void showsTheFirstReadyInOrderOrByWeight() {
        load();
        List<String> shown = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>();
        // No dialog is closed between shows, so each Show takes the next ready network in the
        // fixed order.
        for (int i = 0; i < 6; i++) {
            FullscreenAd.Show();
            Ads.idle(0);
            shown.add(Ads.shown());
            dialogs.add(ShadowDialog.getLatestDialog());
        }
        assertEquals(Arrays.asList("AdMob interstitial", "Unity Ads video", "Facebook interstitial", "StartApp ad",
                "AppLovin ad", "Chartboost ad"), shown);

        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        // The weighted shows below rely on ads being ready again after this wait.
        Ads.idle(46000);
        Protocol.EnableAdViewWeight(true, 0);
        // At 3 to 1, Chartboost starts 0.75 below its share and AppLovin 0.25, so Chartboost goes
        // first; then Chartboost sits at 1.0 against 0.75 and AppLovin at 0 against 0.25, so
        // AppLovin goes next.
        Protocol.SetAdViewWeight("Chartboost", 3);
        Protocol.SetAdViewWeight("Applovin", 1);
        Ads.idle(0);
        FullscreenAd.Show();
        Ads.idle(0);
        assertEquals("Chartboost ad", Ads.shown());
        FullscreenAd.Show();
        Ads.idle(0);
        assertEquals("AppLovin ad", Ads.shown());
    }

    @Test
    public void noSecondShowWithinTheInterval() throws InterruptedException {
        load();
        FullscreenAd.Show();
        Ads.idle(0);
        Dialog first = ShadowDialog.getLatestDialog();
        Ads.click("Close");
        // A one-second interval, counted from the show just made.
        FullscreenAd.SetInterval(1);
        assertTrue(FullscreenAd.IsReady());
        FullscreenAd.Show();
        Ads.idle(0);
        // Readiness holds, yet no new dialog opens within the interval.
        assertSame(first, ShadowDialog.getLatestDialog());
        // Waits in real time; 1100 ms is just past the one-second interval.
        Thread.sleep(1100);
        FullscreenAd.Show();
        Ads.idle(0);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
