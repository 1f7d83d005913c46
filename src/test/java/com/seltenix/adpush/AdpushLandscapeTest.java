package com.seltenix.adpush;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent reads the orientation once per process, so landscape has a class (a process) of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AdpushLandscapeTest {
    @Test
    public void inLandscapeTheAdShowsItsLandscapeImage() throws Exception {
        AdpushAgentTest game = new AdpushAgentTest();
        game.serve();
        game.startWithLoadedAd();
        // The expected width is that of the landscape image, since only the orientation read at
        // the game's start decides which image shows.
        assertEquals(30, AdpushAgentTest.imageWidth(AdpushAgentTest.shown(AdpushDialog.class)));
        game.quit();
    }
}
