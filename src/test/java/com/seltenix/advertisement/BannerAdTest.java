package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.logged;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a new player's banner: init, load, show in the fixed order, hide, move, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Test
    public void firstReadyBannerShowsOverTheGame() {
        AppActivity game = AdTests.startGame().get();
        BannerAd.Init();
        BannerAd.Load();
        idle(900);
        assertEquals(0, logged("BANNER_TEST", "loadAdmobBanner: "));
        idle(100);
        assertEquals(1, logged("BANNER_TEST", "loadFacebookBanner: "));
        assertEquals(1, logged("BANNER_TEST", "loadAdmobBanner: "));
        assertEquals(1, logged("BANNER_TEST", "loadAppLovinBanner: "));
        assertEquals(1, Collections.frequency(Game.received("CustomEvent"), "CustomEvent(onBannerAdReceive)"));
        assertEquals(Collections.emptyList(), shownBanners(game));

        BannerAd.Show();
        BannerAd.Show();
        idle(0);
        assertEquals(Arrays.asList("Facebook"), shownBanners(game));
        assertEquals(0, logged("UMMobclickController_event", "eventId :AppLovinBanner_onDisplay,label :null"));

        BannerAd.SetPosition(10, 20, false);
        idle(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) AdTests.views(game).stream()
                .filter(v -> v instanceof com.facebook.ads.AdView).findFirst().get().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(Arrays.asList("Facebook"), shownBanners(game));

        BannerAd.Hide();
        idle(0);
        assertEquals(Collections.emptyList(), shownBanners(game));

        BannerAd.Pause();
        BannerAd.Resume();
        assertEquals(1, logged("Ads", "AdView paused"));
        assertEquals(1, logged("Ads", "AdView resumed"));
    }
}
