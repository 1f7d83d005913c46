/*
 * Drives BannerAd through Protocol's weight calls and records which network each Show puts on
 * screen, then sorts hand-built AdInfo entries to check the order they fall in. BannerAd and
 * Protocol are statics, so the order matters: Init and Load, time for the loads, the weight calls,
 * an idle to run what they post, and only then the shows. The shows helper reads the screen
 * through AdTests, so its result lists what is visible, not what BannerAd intends.
 */
package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;

import com.seltenix.app.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners shown by weight, then back to the default, and the order AdInfo sorts in. */
@RunWith(RobolectricTestRunner.class)
public class AdInfoTest {
    @Test
    public void bannerShowsFollowTheWeights() {
        AppActivity game = AdTests.startGame().get();
        BannerAd.Init();
        BannerAd.Load();
        idle(1000);
        // Weights 1 to 3 give Admob three shows for each of Facebook's: the expected eight hold
        // six Admob and two Facebook.
        Protocol.EnableAdViewWeight(true, 1);
        Protocol.SetAdViewWeight("Facebook", 1);
        Protocol.SetAdViewWeight("Admob", 3);
        // Runs what the weight calls posted to the main looper before the first Show.
        idle(0);
        assertEquals(List.of("Admob", "Facebook", "Admob", "Admob", "Admob", "Facebook", "Admob", "Admob"), shows(game, 8));

        // Back on the default weight, every network has an equal share: Facebook catches up.
        Protocol.ClearAllAdViewWeight();
        idle(0);
        // After six Admob and two Facebook shows, four more Facebook shows bring both networks to
        // six each.
        assertEquals(List.of("Facebook", "Facebook", "Facebook", "Facebook"), shows(game, 4));
    }

    /**
     * Each round shows, collects every visible banner, hides, and idles so the hide lands before
     * the next Show; a round showing none or two banners makes the list shorter or longer than
     * count.
     */
    private static List<String> shows(AppActivity game, int count) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BannerAd.Show();
            shown.addAll(shownBanners(game));
            BannerAd.Hide();
            idle(0);
        }
        return shown;
    }

    @Test
    public void furthestBelowItsShareSortsFirst() {
        // Weights 5, 3, 2 (of 10) against shows 5, 1, 4 (of 10): the one at 3 is furthest behind.
        List<AdInfo> list = new ArrayList<>();
        // Each pair is {weight, shows}, and the name is "w" plus the weight.
        for (int[] weightShows : new int[][] {{2, 4}, {5, 5}, {3, 1}}) {
            AdInfo info = new AdInfo("w" + weightShows[0], 0);
            info.setWeight(weightShows[0]);
            for (int i = 0; i < weightShows[1]; i++) info.addShowCount();
            info.countValue(10);
            info.countComparValue(10);
            list.add(info);
        }
        // Against a total of 10, w3 is at 0.1 of a 0.3 share, w5 at 0.5 of 0.5, and w2 at 0.4 of
        // 0.2, so the ascending sort gives w3, w5, w2.
        Collections.sort(list);
        assertEquals("w3 w5 w2", list.get(0).getName() + " " + list.get(1).getName() + " " + list.get(2).getName());
    }
}
