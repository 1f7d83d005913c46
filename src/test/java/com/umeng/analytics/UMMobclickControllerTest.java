/*
 * Tests UMMobclickController by reading what each service logs under its own tag through
 * ShadowLog, after setup starts the game and runs Init. InfoKeys overrides settings per test, and
 * Game records custom events sent to the native side. Durations follow the main looper's clock, so
 * idling 5000 ms between a begin and an end yields duration=5000ms.
 */
package com.umeng.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seltenix.advertisement.Protocol;
import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;

import org.cocos2dx.lib.ApplicationInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoKeys.class)
public class UMMobclickControllerTest {
    /**
     * The activity name services log on resume and pause.
     */
    private static final String APP = "com.seltenix.app.AppActivity";
    private AppActivity activity;

    /** The game starts and registers its analytics, as it does first. */
    @Before
    public void startGame() {
        // The map is static, so overrides such as isShowMemory from an earlier test are cleared
        // first.
        InfoKeys.values.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        UMMobclickController.Init();
        ShadowLooper.idleMainLooper();
        // Startup logs and events are dropped so each test sees only its own.
        ShadowLog.clear();
        Game.clear();
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void has(String tag, String... lines) {
        // Expected lines may appear in any order among others; a failure message shows the tag's
        // whole log.
        assertTrue(tag + " " + logs(tag), logs(tag).containsAll(Arrays.asList(lines)));
    }

    private static List<String> memory() {
        List<String> lines = new ArrayList<>();
        for (String line : logs("ApplicationInfo")) {
            // Only memory lines contain ": used ", so other ApplicationInfo lines are left out.
            if (line.contains(": used ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void idle(long ms) {
        // Moves the looper clock forward by ms and runs what falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void initStartsTheKeyedServicesAndTheExitDialogIsRecorded() {
        ShadowLog.clear();
        // Runs Init again after clearing the log so its startup lines can be checked; with no
        // override, key and guid come from shipped settings.
        UMMobclickController.Init();
        ShadowLooper.idleMainLooper();
        has("TCAgent", "init appKey=6AF2268847CD78D5D04079EA75BB00E2 channel=GooglePlay");
        has("Kochava", "configure appGuid=kolocal-android-5c1e logLevel=3");

        ApplicationInfo.showExitDialog();
        ShadowLooper.idleMainLooper();
        // The negative button cancels, and both services log the dialog shown and the exit
        // cancelled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        has("MobclickAgent", "onEvent App_showDialog", "onEvent App_cancelExit");
        has("TCAgent", "onEvent App_showDialog", "onEvent App_cancelExit");
    }

    @Test
    public void eventsReachEachServiceAsWritten() {
        UMMobclickController.event("level_up", "3");
        // An empty label logs without label= under MobclickAgent, but Kochava still shows an empty
        // info=.
        UMMobclickController.event("shop", "");
        UMMobclickController.onEventValue("play_time", 42);
        UMMobclickController.beginEvent("boss");
        // 5000 ms pass before the end, so boss reports duration=5000ms. The labelled pair has no
        // idle between, giving 0ms.
        idle(5000);
        UMMobclickController.endEvent("boss");
        UMMobclickController.beginEventWithLabel("stage", "s1");
        UMMobclickController.endEventWithLabel("stage", "s1");
        ShadowLooper.idleMainLooper();
        has("MobclickAgent", "onEvent level_up label=3", "onEvent shop",
                "onEventValue play_time {play_time=42} value=42", "onEventBegin boss",
                "onEventEnd boss duration=5000ms", "onEventBegin stage label=s1",
                "onEventEnd stage label=s1 duration=0ms");
        has("TCAgent", "onEvent level_up label=3", "onEvent shop",
                "onEvent play_time label=duration:42 {play_time=42}", "onEvent beginEvent_boss",
                "onEvent endEvent_boss", "onEvent stage label=s1");
        has("Kochava", "sendEvent level_up info=3", "sendEvent shop info=",
                "sendEvent play_time info=42", "sendEvent boss info=boss");
        // initFirebaseSDK drops its instance on purpose: Firebase hears nothing.
        assertEquals(0, logs("FirebaseAnalytics").size());
    }

    @Test
    public void pagesReachUmengAndTalkingDataWithMemoryOnlyWhenAsked() {
        UMMobclickController.beginLogPageView("menu");
        UMMobclickController.endLogPageView("menu");
        ShadowLooper.idleMainLooper();
        // Without isShowMemory, page calls log no memory lines.
        assertEquals(0, memory().size());

        // Put after Init yet still honoured, so the flag is read at page calls.
        InfoKeys.values.put("isShowMemory", "true");
        UMMobclickController.beginLogPageView("shop");
        idle(3000);
        UMMobclickController.endLogPageView("shop");
        ShadowLooper.idleMainLooper();
        has("MobclickAgent", "onPageStart menu", "onPageEnd menu duration=0ms",
                "onPageStart shop", "onPageEnd shop duration=3000ms");
        has("TCAgent", "onPageStart menu", "onPageEnd menu", "onPageStart shop", "onPageEnd shop");
        List<String> memory = memory();
        // One line for opening shop and one for closing it, in that order.
        assertEquals(2, memory.size());
        assertTrue(memory.get(0), memory.get(0).startsWith("shop open: used "));
        assertTrue(memory.get(1), memory.get(1).startsWith("shop closed: used "));
    }

    @Test
    public void resumeAndPauseReachTheServices() {
        UMMobclickController.Resume();
        idle(2000);
        // The pause reports the 2000 ms advanced since resume.
        UMMobclickController.Pause();
        ShadowLooper.idleMainLooper();
        has("MobclickAgent", "onResume " + APP, "onPause " + APP + " duration=2000ms");
        has("TCAgent", "onResume " + APP, "onPause " + APP);
    }

    @Test
    public void onlineValuesOverrideTheAdSwitchesAndEmptyOnesFallBack() throws Exception {
        String banner = "enable_admob_banner_ad", startapp = "enable_starapp_banner_ad";
        // Nothing fetched yet: Protocol took its keys from the resources of the same name.
        assertEquals("", UMMobclickController.getConfigParams("admob_appkey"));
        assertFalse(Protocol.sAdmobAppKey.isEmpty());
        assertEquals(ApplicationInfo.getInfoByKey("admob_appkey"), Protocol.sAdmobAppKey);
        // Saved because only its staying the same is checked: the online value for startapp is
        // empty.
        boolean startappLocal = Protocol.isOpen(startapp, startapp);
        assertTrue(Protocol.isOpen(banner, banner));

        // The online values come from this file; completion is signalled by a CustomEvent to the
        // game.
        System.setProperty("umeng.online", new File(getClass().getResource("/umeng-online.json").toURI()).getPath());
        UMMobclickController.updateOnlineConfig();
        String updated = "CustomEvent(onUpdateOnlineConfig)";
        // Polls each pass: a 10 ms sleep, then draining the looper, for up to 500 passes, about 5
        // s.
        for (int i = 0; i < 500 && !Game.received("CustomEvent").contains(updated); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Game.received("CustomEvent").contains(updated));
        // An online "false" turns the banner off; a missing param reads as "".
        assertEquals("false", UMMobclickController.getConfigParams(banner));
        assertEquals("30", UMMobclickController.getConfigParams("level_cap"));
        assertEquals("", UMMobclickController.getConfigParams("no_such_param"));
        assertFalse(Protocol.isOpen(banner, banner));
        assertEquals("", UMMobclickController.getConfigParams(startapp));
        // An empty online value falls back to the local switch.
        assertEquals(startappLocal, Protocol.isOpen(startapp, startapp));
    }

    @Test
    public void appExitFlushesUmeng() {
        UMMobclickController.Resume();
        idle(1000);
        ApplicationInfo.showExitDialog();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms exit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        has("MobclickAgent", "onEvent App_confirmExit");
        List<String> umeng = logs("MobclickAgent");
        // The session the game resumed is closed as the process ends.
        assertTrue(umeng.get(umeng.size() - 1).startsWith("onKillProcess duration="));
        assertTrue(activity.isFinishing());
    }
}
