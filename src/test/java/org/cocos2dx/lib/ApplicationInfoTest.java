/*
 * Tests the game's exit dialog, its string lookup and its memory report against a
 * Robolectric-built AppActivity. Each test starts from a set-up, resumed activity. The two dialog
 * tests share backKey(), which opens the dialog, checks its title and buttons, and returns it.
 * Each test then presses one button and checks the custom events recorded, whether the dialog
 * closed and whether the activity is finishing.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;
import com.umeng.analytics.UMMobclickController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInfoTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs what those steps queued there.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** The game registers its analytics and presses back: the exit dialog shows. */
    private AlertDialog backKey() {
        UMMobclickController.Init();
        ShadowLooper.idleMainLooper();
        // Cleared right before the dialog opens, so the lists asserted after a button press begin
        // with the dialog's own App_showDialog event.
        Game.clear();
        ApplicationInfo.showExitDialog();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Quit the game?", shadowOf(dialog).getTitle().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void exitDialogConfirmExitsTheApp() {
        AlertDialog dialog = backKey();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[CustomEvent(App_showDialog), CustomEvent(App_confirmExit)]",
                Game.received("CustomEvent").toString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        boolean killed = false;
        // Any MobclickAgent log entry starting with onKillProcess passes; the order and number of
        // entries don't matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            killed |= item.msg.startsWith("onKillProcess");
        }
        assertTrue(killed);
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        AlertDialog dialog = backKey();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[CustomEvent(App_showDialog), CustomEvent(App_cancelExit)]",
                Game.received("CustomEvent").toString());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void getInfoByKeyReadsTheStringResource() {
        assertEquals("Game", ApplicationInfo.getInfoByKey("app_name"));
        // An unknown key gives an empty string rather than null or an exception.
        assertEquals("", ApplicationInfo.getInfoByKey("no_such_key"));
    }

    @Test
    public void totalMemoryIsInMegabytesAsVideoAdParses() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 2048 MiB in bytes. availMem adds 5000 bytes to 120 MiB, and the expected "120MB" shows
        // those extra bytes are dropped, not rounded up.
        mi.totalMem = 2048L << 20;
        mi.availMem = (120L << 20) + 5000;
        shadowOf(am).setMemoryInfo(mi);
        String[] memory = ApplicationInfo.getTotalMemory(activity);
        assertEquals("2048MB", memory[0]);
        assertEquals("120MB", memory[1]);
        // A caller that strips "MB" and parses the rest gets exactly 120.0.
        assertEquals(120f, Float.valueOf(memory[1].replace("MB", "")), 0f);
    }
}
