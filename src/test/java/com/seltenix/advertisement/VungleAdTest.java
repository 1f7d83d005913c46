/*
 * Checks a video ad played through VideoAd.ShowVideo by the events it reports. setUp starts the
 * ads, idles until a video is ready, clears the game's record, shows the ad and confirms it is on
 * screen. Each test then presses the ad's buttons and compares Ads.events() with the sequence that
 * play builds for that ending.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltenix.game.Game;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Vungle as Protocol.onCreate sets it up, played through VideoAd.ShowVideo. */
@RunWith(RobolectricTestRunner.class)
public class VungleAdTest {
    /** A play's events: its ad used up, started, the end's events, and the next ad cached. */
    private static List<String> play(String... end) {
        // Every ending shares the same frame, and only the middle differs: play("onVideoAdHidden")
        // gives the four events onVideoAdUnReceive, onVideoAdStart, onVideoAdHidden,
        // onVideoAdReceive.
        List<String> events = Ads.events("onVideoAdUnReceive", "onVideoAdStart");
        events.addAll(Ads.events(end));
        events.addAll(Ads.events("onVideoAdReceive"));
        return events;
    }

    @Before
    public void setUp() {
        Ads.start();
        Ads.idle(0);
        assertTrue(VideoAd.isVideoReady());
        Game.clear();
        VideoAd.ShowVideo();
        Ads.idle(0);
        assertEquals("Vungle video", Ads.shown());
    }

    @Test
    public void watchedToTheEnd() {
        // Closing only after the ad has run 3000 ms counts as watched, so onVideoCompleted follows
        // onVideoAdHidden.
        Ads.idle(3000);
        Ads.click("Close");
        assertEquals(play("onVideoAdHidden", "onVideoCompleted"), Ads.events());
    }

    @Test
    public void closedEarlyAfterTheCancelDialog() {
        // Without that wait, Close first asks in a "Careful!" dialog, and confirming it leaves out
        // onVideoCompleted.
        Ads.click("Close");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Careful!", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ads.idle(0);
        assertEquals(play("onVideoAdHidden"), Ads.events());
    }

    @Test
    public void callToActionClicked() {
        Ads.click("Install");
        assertEquals(play("onVideoAdHidden", "onVideoAdClicked"), Ads.events());
    }
}
