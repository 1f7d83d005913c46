/*
 * Runs VideoAd.Init with 150 MB free and SDK_INT forced to 22, then loads and checks that
 * Chartboost's video never starts, the game receives no custom event, and a video is still ready.
 */
package com.seltenix.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.seltenix.game.Game;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** VideoAd.Init on a device below API 23 with 150 MB or less free. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdLowMemoryTest {
    @Test
    public void onlyAdmobStarts() {
        Ads.start();
        Ads.idle(0);
        // Clears the start's events so the check below covers only Init and Load.
        Game.clear();
        Ads.freeMemory(150);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, set by reflection and restored in finally so later code sees
        // the real level even if Init throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            VideoAd.Init();
            Ads.idle(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        VideoAd.Load();
        Ads.idle(5500);
        assertFalse(ChartBoostAd.isChartboostVideoStart());
        // Not even a receive event arrives, although a video is ready.
        assertEquals(Collections.emptyList(), Ads.events());
        assertTrue(VideoAd.isVideoReady());
    }
}
