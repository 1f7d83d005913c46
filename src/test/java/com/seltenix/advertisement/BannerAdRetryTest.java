/*
 * Makes Facebook's banner fail through the ads.nofill property, then checks the failure event,
 * that the next network in order shows, and that only Facebook is asked again later. The property
 * is cleared before the retry, so only the first attempt fails.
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
import org.robolectric.shadows.ShadowLog;

/** A banner that fails to load is asked again 15 s later, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdRetryTest {
    @Test
    public void failedNetworkAloneIsAskedAgain() {
        // Set before the game starts, so the first Facebook load already sees it.
        System.setProperty("ads.nofill", "facebook");
        AppActivity game = AdTests.startGame().get();
        BannerAd.Init();
        BannerAd.Load();
        idle(1000);
        // Facebook's failure is reported under Facebook's name; the next in order shows instead.
        assertEquals(1L, logged("UMMobclickController_event", "eventId :Facebook_BannerAd_OnAdFailedToLoad,label :1001"));
        BannerAd.Show();
        assertEquals(List.of("Admob"), shownBanners(game));

        System.clearProperty("ads.nofill");
        // Clears the log so the counts below cover only the retry.
        ShadowLog.clear();
        // The failure came within the first second; 1 s plus 14 s reaches 15 s with no retry, and
        // one more second brings it.
        idle(14000);
        assertEquals(0L, logged("BANNER_TEST", "loadFacebookBanner: "));
        idle(1000);
        assertEquals(1L, logged("BANNER_TEST", "loadFacebookBanner: "));
        assertEquals(0L, logged("BANNER_TEST", "loadAdmobBanner: "));
        assertEquals(0L, logged("BANNER_TEST", "loadAppLovinBanner: "));
        // Runs the retried load's result callback.
        idle(0);
        assertEquals(1L, logged("UMMobclickController_event", "eventId :Facebook_BannerAd_OnAdReceived,label :null"));
        // Facebook is loaded again, but the Admob banner already shown stays.
        assertEquals(List.of("Admob"), shownBanners(game));
    }
}
