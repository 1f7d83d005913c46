/*
 * Plays a rewarded video, destroys and recreates AppActivity in the same process, and checks the
 * closed video stays closed and the next one opens over the new activity. The ads.nofill list
 * leaves Admob and Vungle among the video networks able to fill, and is cleared in finally so
 * other tests are unaffected.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Videos after the game's activity is destroyed and created anew in the same process. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdRecreateTest {
    @Test
    public void closedVideoStaysClosedAndTheNextPlaysOverTheNewActivity() {
        System.setProperty("ads.nofill", "applovin,unity,startapp,chartboost");
        try {
            ActivityController<AppActivity> controller = Ads.start();
            VideoAd.Init();
            VideoAd.Load();
            Ads.idle(5500);
            // Only Admob has weight, so this show goes to Admob.
            Protocol.EnableAdViewWeight(true, 1);
            Protocol.SetAdViewWeight("Admob", 1);
            Ads.idle(0);
            VideoAd.ShowVideo();
            Ads.idle(3000);
            assertEquals("AdMob rewarded video", Ads.shown());
            Ads.click("Close");
            assertTrue(Ads.events().contains("CustomEvent(onVideoCompleted)"));

            // Weights off: the next show follows the fixed order.
            Protocol.EnableAdViewWeight(false, 1);
            controller.pause().stop().destroy();
            Game.clear();
            AppActivity second = Ads.start().get();
            Ads.idle(0);
            // Nothing is replayed or reported by the restart.
            assertEquals(Collections.emptyList(), Ads.events());

            VideoAd.ShowVideo();
            Ads.idle(0);
            // In the fixed order AppLovin, Unity, StartApp and Chartboost come before Vungle, and
            // the nofill list fails all four.
            assertEquals("Vungle video", Ads.shown());
            // The dialog's base context is the second activity, not the destroyed one.
            assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        } finally {
            System.clearProperty("ads.nofill");
        }
    }
}
