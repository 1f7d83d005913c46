/*
 * Runs rewarded videos through VideoAd's statics: loading and showing, the events the game
 * receives, a new activity in the same process, the fixed network order, and the fall back to the
 * fullscreen ad once the videos are used. Game.clear before each show limits the event checks to
 * that show.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's rewarded videos through VideoAd's statics. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    @Test
    public void watchedToTheEndCompletesAndIsRebuiltAfterDestroy() {
        ActivityController<AppActivity> controller = Ads.start();
        VideoAd.Init();
        VideoAd.Load();
        Ads.idle(5500);
        assertTrue(VideoAd.isVideoReady());
        assertTrue(Ads.events().contains("CustomEvent(onVideoAdReceive)"));
        VideoAd.Pause();
        VideoAd.Resume();
        Game.clear();
        VideoAd.ShowVideo();
        Ads.idle(3000);
        assertEquals("AppLovin video", Ads.shown());
        Ads.click("Close");
        // A video closed after playing reports display, completion and hiding, in that order.
        assertEquals(Ads.events("onVideoAdDisplayed", "onVideoCompleted", "onVideoAdHidden"), Ads.events());

        controller.pause().stop().destroy();
        // isAlreadyInit stays true after destroy, and the new start shows again without another
        // Init or Load.
        assertTrue(VideoAd.isAlreadyInit);
        Ads.start();
        Ads.idle(5500);
        Game.clear();
        VideoAd.ShowVideo();
        Ads.idle(1000);
        assertEquals("AppLovin video", Ads.shown());
        Ads.click("Close");
        // This show reports display and hiding with no completion.
        assertEquals(Ads.events("onVideoAdDisplayed", "onVideoAdHidden"), Ads.events());
    }

    @Test
    public void showsInOrderThenFallsBackToTheFullscreenAd() {
        Ads.start();
        FullscreenAd.Init();
        VideoAd.Init();
        FullscreenAd.Load();
        VideoAd.Load();
        Ads.idle(5500);
        List<String> shown = new ArrayList<>();
        // Five video networks in order, then the sixth Show falls to the AdMob interstitial.
        for (int i = 0; i < 6; i++) {
            VideoAd.ShowVideo();
            Ads.idle(0);
            shown.add(Ads.shown());
        }
        assertEquals(Arrays.asList("AppLovin video", "Unity Ads video", "StartApp video", "Chartboost video",
                "Vungle video", "AdMob interstitial"), shown);

        Protocol.EnableAdViewWeight(true, 1);
        Protocol.SetAdViewWeight("Applovin", 1);
        Ads.idle(0);
        Game.clear();
        VideoAd.ShowVideo();
        Ads.idle(0);
        assertEquals("AdMob interstitial", Ads.shown());
        // Here the game receives only onVideoCompleted, with no display or hide events.
        assertEquals(Ads.events("onVideoCompleted"), Ads.events());
    }
}
