/*
 * Leaves Chartboost as the only network that fills and runs its interstitial and rewarded video
 * through FullscreenAd and VideoAd. ChartBoostAd's flags are read after each step: can-show drops
 * while an ad is up and returns after close, while the has-show flags track whether an ad is on
 * screen. The events the game receives for the video are checked in order.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltenix.game.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chartboost's interstitial and rewarded video, the only networks that fill in this run. */
@RunWith(RobolectricTestRunner.class)
public class ChartBoostAdTest {
    @After
    public void tearDown() {
        // The property lives for the whole JVM; clearing it after each test, pass or fail, keeps
        // later tests' networks filling.
        System.clearProperty("ads.nofill");
    }

    @Test
    public void fullscreenAndVideoKeepTheirFlagsAndTellTheGame() {
        System.setProperty("ads.nofill", "admob,facebook,startapp,applovin,unity,vungle");
        Ads.start();
        FullscreenAd.Init();
        VideoAd.Init();
        FullscreenAd.Load();
        VideoAd.Load();
        // 5500 ms is enough for both Chartboost loads.
        Ads.idle(5500);
        assertTrue(ChartBoostAd.isChartboostFullscreenCanShow());
        assertTrue(ChartBoostAd.isChartboostVideoCanShow());
        assertTrue(Ads.events().contains("CustomEvent(onVideoAdReceive)"));

        FullscreenAd.Show();
        Ads.idle(0);
        assertEquals("Chartboost ad", Ads.shown());
        assertTrue(ChartBoostAd.isFullscreenhasShow());
        assertFalse(ChartBoostAd.isChartboostFullscreenCanShow());
        Ads.click("Close");
        assertFalse(ChartBoostAd.isFullscreenhasShow());
        assertTrue(ChartBoostAd.isChartboostFullscreenCanShow());

        // Clears the game's record so the final check covers only the video.
        Game.clear();
        VideoAd.ShowVideo();
        Ads.idle(3000);
        assertEquals("Chartboost video", Ads.shown());
        assertTrue(ChartBoostAd.isVideohasShow());
        // Clicks the video itself, which yields onVideoAdClicked; onVideoCompleted precedes it in
        // the expected list, so completion is reported before the click.
        Ads.click(null);
        Ads.click("Close");
        assertFalse(ChartBoostAd.isVideohasShow());
        // Gives the next video time to load; its onVideoAdReceive ends the expected list.
        Ads.idle(5000);
        assertTrue(ChartBoostAd.isChartboostVideoCanShow());
        assertEquals(Ads.events("onVideoAdStart", "onVideoCompleted", "onVideoAdClicked", "onVideoAdHidden",
                "onVideoAdReceive"), Ads.events());
    }
}
