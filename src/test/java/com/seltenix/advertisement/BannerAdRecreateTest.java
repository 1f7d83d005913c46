/*
 * Checks that BannerAd's static state carries a shown banner across an AppActivity being destroyed
 * and started again in the same process. Load log counts span both activities, so 2 means one load
 * for each.
 */
package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.logged;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;

import com.seltenix.app.AppActivity;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After Protocol.onDestroy, a new AppActivity builds, loads and shows the banner again. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdRecreateTest {
    @Test
    public void shownBannerComesBackInTheNewActivity() {
        ActivityController<AppActivity> first = AdTests.startGame();
        BannerAd.Init();
        BannerAd.Load();
        idle(1000);
        BannerAd.Show();
        assertEquals(List.of("Facebook"), shownBanners(first.get()));

        first.pause().stop().destroy();
        // Destroying the first activity leaves no visible banner in its window.
        assertEquals(List.of(), shownBanners(first.get()));
        AppActivity second = AdTests.startGame().get();
        idle(1000);
        // Built and loaded again; StartApp's banner loads itself first and takes the slot.
        assertEquals(2L, logged("BANNER_TEST", "loadFacebookBanner: "));
        assertEquals(2L, logged("BANNER_TEST", "loadAdmobBanner: "));
        // No Show is made after the restart, so the banner reaches the second window without a new
        // request.
        assertEquals(List.of("StartApp"), shownBanners(second));
    }
}
