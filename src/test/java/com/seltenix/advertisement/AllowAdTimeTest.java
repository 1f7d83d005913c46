/*
 * Checks Protocol's ad-time gate: isAllowAd compares the current time with s_fAllowAdTick, which
 * the start fills from the AllowAdTime string resource. The first test moves the tick two seconds
 * ahead, shows that banners neither load nor show while the gate is closed, then waits in real
 * time for it to open and catches the load on a later retry. The second feeds an unparsable date
 * and expects a tick of 0 with ads allowed.
 */
package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.logged;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltenix.app.AppActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before AllowAdTime nothing loads or shows; an unparsable time leaves ads allowed. */
@RunWith(RobolectricTestRunner.class)
public class AllowAdTimeTest {
    /**
     * Used both to format the future time and to parse it back, so the two always agree.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void nothingLoadsOrShowsBeforeTheAllowTime() throws InterruptedException {
        AppActivity game = AdTests.startGame().get();
        // The shipped AllowAdTime is read at start; it is past, so ads are allowed.
        String shipped = game.getString(game.getResources().getIdentifier("AllowAdTime", "string", game.getPackageName()));
        assertEquals(Protocol.date2TimeStamp(shipped, FORMAT), Protocol.s_fAllowAdTick);
        assertTrue(Protocol.isAllowAd());

        // As the start sets it from an AllowAdTime a moment ahead.
        Protocol.s_fAllowAdTick = Protocol.date2TimeStamp(
                new SimpleDateFormat(FORMAT).format(new Date(System.currentTimeMillis() + 2000)), FORMAT);
        assertFalse(Protocol.isAllowAd());
        BannerAd.Init();
        idle(0);
        BannerAd.Load();
        BannerAd.Show();
        idle(1000);
        // Load was called and a full second passed, yet no Admob load was logged.
        assertEquals(0L, logged("BANNER_TEST", "loadAdmobBanner: "));
        assertEquals(List.of(), shownBanners(game));

        // No looper time moves inside this loop; it relies on real time passing.
        while (!Protocol.isAllowAd()) {
            Thread.sleep(100);
        }
        // Counting from Load, nothing is loaded at 14 s of looper time and one load appears by 16
        // s.
        idle(13000);
        assertEquals(0L, logged("BANNER_TEST", "loadAdmobBanner: "));
        idle(2000);
        assertEquals(1L, logged("BANNER_TEST", "loadAdmobBanner: "));
        // No Show follows the gate opening; the banner appears without a new request.
        assertEquals(List.of("Facebook"), shownBanners(game));
    }

    @Test
    public void unparsableTimeLeavesAdsAllowed() {
        AdTests.startGame();
        Protocol.s_fAllowAdTick = Protocol.date2TimeStamp("after the launch", FORMAT);
        // A date that does not parse yields a tick of 0, and isAllowAd then allows ads.
        assertEquals(0, Protocol.s_fAllowAdTick);
        assertTrue(Protocol.isAllowAd());
    }
}
