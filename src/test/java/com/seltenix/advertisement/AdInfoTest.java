package com.seltenix.advertisement;

import static com.seltenix.advertisement.AdTests.idle;
import static com.seltenix.advertisement.AdTests.shownBanners;
import static org.junit.Assert.assertEquals;

import com.seltenix.app.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (banners shown by weight, then back to the default) and the order AdInfo sorts in. */
@RunWith(RobolectricTestRunner.class)
public class AdInfoTest {
    @Test
    public void bannerShowsFollowTheWeights() {
        AppActivity game = AdTests.startGame().get();
        BannerAd.Init();
        BannerAd.Load();
        idle(1000);
        Protocol.EnableAdViewWeight(true, 1);
        Protocol.SetAdViewWeight("Facebook", 1);
        Protocol.SetAdViewWeight("Admob", 3);
        idle(0);
        assertEquals(Arrays.asList("Admob", "Facebook", "Admob", "Admob", "Admob", "Facebook", "Admob", "Admob"), shows(game, 8));

        // Back on the default weight, every network has an equal share: Facebook catches up.
        Protocol.ClearAllAdViewWeight();
        idle(0);
        assertEquals(Arrays.asList("Facebook", "Facebook", "Facebook", "Facebook"), shows(game, 4));
        for (AdInfo info : Protocol.getSortBannerAdList()) {
            assertEquals(true, info.isUseDefaultWeight());
        }
    }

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
        AdInfo even = new AdInfo("Admob", 0), behind = new AdInfo("Facebook", 0), ahead = new AdInfo("StartApp", 0);
        even.setWeight(5);
        behind.setWeight(3);
        ahead.setWeight(2);
        for (int i = 0; i < 5; i++) even.addShowCount();
        behind.addShowCount();
        for (int i = 0; i < 4; i++) ahead.addShowCount();
        List<AdInfo> list = new ArrayList<>(Arrays.asList(ahead, even, behind));
        for (AdInfo info : list) {
            info.countValue(10);
            info.countComparValue(10);
        }
        Collections.sort(list);
        assertEquals(Arrays.asList(behind, even, ahead), list);
    }
}
