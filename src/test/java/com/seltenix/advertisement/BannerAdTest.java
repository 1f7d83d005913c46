/*
 * Walks a banner through its life over a started game: Init and Load, the timed loads of three
 * networks, Show in the fixed order with Facebook first, SetPosition, Hide, then Pause and Resume.
 * Each step is followed by an idle so posted work runs before the screen or log is read.
 */
package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.logged;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init, load, show in the fixed order, move, hide, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Test
    public void firstReadyBannerShowsOverTheGame() {
        AppActivity game = AdTests.startGame().get();
        BannerAd.Init();
        BannerAd.Load();
        // Loads start after 900 ms and by 1000 ms.
        idle(900);
        assertEquals(0L, logged("BANNER_TEST", "loadAdmobBanner: "));
        idle(100);
        for (String network : new String[] {"Facebook", "Admob", "AppLovin"}) {
            assertEquals(1L, logged("BANNER_TEST", "load" + network + "Banner: "));
        }
        // The game is told once in all, not once for each network loaded.
        assertEquals(1, Collections.frequency(Game.received("CustomEvent"), "CustomEvent(onBannerAdReceive)"));
        // Loading alone puts nothing on screen.
        assertEquals(List.of(), shownBanners(game));

        BannerAd.Show();
        // A second Show still leaves a single banner.
        BannerAd.Show();
        idle(0);
        assertEquals(List.of("Facebook"), shownBanners(game));
        // AppLovin's display event is absent, since only Facebook is displayed.
        assertEquals(0L, logged("UMMobclickController_event", "eventId :AppLovinBanner_onDisplay,label :null"));

        // After this call the banner stays aligned to the parent's bottom, with 10 and 20 as its
        // left and top margins.
        BannerAd.SetPosition(10, 20, false);
        idle(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) AdTests.views(game).stream()
                .filter(v -> v instanceof com.facebook.ads.AdView).findFirst().get().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(List.of("Facebook"), shownBanners(game));

        BannerAd.Hide();
        idle(0);
        assertEquals(List.of(), shownBanners(game));

        BannerAd.Pause();
        BannerAd.Resume();
        // Each line is logged once for this Pause and Resume.
        assertEquals(1L, logged("Ads", "AdView paused"));
        assertEquals(1L, logged("Ads", "AdView resumed"));
    }
}
