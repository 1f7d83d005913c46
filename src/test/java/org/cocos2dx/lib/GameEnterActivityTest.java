/*
 * Tests the launcher activity that comes before the game. On a first launch it must show a prompt
 * that neither back nor an outside touch dismisses. The prompt's button requests storage
 * permission, and whether the user grants or denies it, the game activity starts once, the launch
 * count is stored as 1 and the launcher finishes. Later launches skip the prompt and raise the
 * stored count, which stops at 3, and a permission granted beforehand also skips the prompt.
 * assertGameStarted drains the started-activity queue, so each check expects exactly one game
 * start since the last check.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.seltenix.app.AppActivity;
import com.seltenix.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameEnterActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launch count lives in a static of SharedUtil, which outlives each test's application. */
    @Before
    public void noLaunchYet() {
        // Each test therefore sets the count back to zero here before launching.
        GameEnterActivity.isOpened(app, 0);
    }

    private GameEnterActivity launch() {
        // Built as the home screen's launcher intent, aimed at this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, GameEnterActivity.class.getName());
        return Robolectric.buildActivity(GameEnterActivity.class, intent).setup().get();
    }

    /** The game was started once, through the package-name action that the manifest gives AppActivity. */
    private void assertGameStarted(GameEnterActivity enter, int count) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(AppActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Stored under "time"; the default of -1 makes a missing value fail rather than pass as
        // zero.
        assertEquals(count, SharedUtil.getSp().getInt("time", -1));
        assertTrue(enter.isFinishing());
    }

    private void firstLaunch(boolean grant) {
        GameEnterActivity enter = launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.first_start_permission_prompt), shadowOf(prompt).getMessage().toString());
        Button check = prompt.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.permission_prompt_check_button), check.getText().toString());
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());
        // Back leaves the prompt open and starts nothing: only its button moves on.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        check.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(enter).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Robolectric records the system permission screen as a started activity. It is taken off
        // the queue here so that assertGameStarted sees the game start as the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // The test delivers the permission result itself, with a grant state that matches what the
        // shadow was told.
        enter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertGameStarted(enter, 1);
    }

    @Test
    public void firstLaunchAsksThenStartsTheGameWhenGranted() {
        firstLaunch(true);
    }

    @Test
    public void firstLaunchAsksThenStartsTheGameWhenDenied() {
        firstLaunch(false);
    }

    @Test
    public void laterLaunchesStartAtOnceAndCountUpToThree() {
        firstLaunch(false);
        // Launches two to four: the count goes to 2, then 3, then stays at 3, and each of them
        // still starts the game.
        for (int count : new int[] {2, 3, 3}) {
            assertGameStarted(launch(), count);
        }
        // Only the first launch's prompt was ever shown, even though that launch denied the
        // permission.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void grantedPermissionStartsTheGameAtOnce() {
        shadowOf(app).grantPermissions(STORAGE);
        assertGameStarted(launch(), 1);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
