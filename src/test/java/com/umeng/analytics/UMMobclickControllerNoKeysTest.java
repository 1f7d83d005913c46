/*
 * Sets two services' keys to empty strings, then starts the game and analytics. The MobclickAgent
 * tag must still log resume, event and page calls, while the TCAgent and Kochava tags stay empty.
 */
package com.umeng.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltenix.app.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Its own class (own fork): the services' init flags live for the whole run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoKeys.class)
public class UMMobclickControllerNoKeysTest {
    @Test
    public void emptyKeysKeepTalkingDataAndKochavaSilent() {
        // Put before the activity is built and Init runs, so startup already reads the empty
        // values through InfoKeys.
        InfoKeys.values.put("TalkingdataAppKey", "");
        InfoKeys.values.put("kochavaAppKey", "");
        Robolectric.buildActivity(AppActivity.class).setup();
        UMMobclickController.Init();
        UMMobclickController.Resume();
        UMMobclickController.event("level_up", "3");
        UMMobclickController.beginLogPageView("shop");
        ShadowLooper.idleMainLooper();
        assertTrue(UMMobclickControllerTest.logs("MobclickAgent").containsAll(Arrays.asList(
                "onResume com.seltenix.app.AppActivity", "onEvent level_up label=3", "onPageStart shop")));
        assertEquals(0, ShadowLog.getLogsForTag("TCAgent").size());
        assertEquals(0, ShadowLog.getLogsForTag("Kochava").size());
    }
}
