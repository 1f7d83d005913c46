/*
 * Builds the app's activity under Robolectric and checks that setup links it to the Cocos2dx
 * context, its protocol and the Facebook platform. It then drives the activity through every
 * lifecycle callback and path the controller offers: background and foreground, a new intent, an
 * activity result, a configuration change, saving and restoring state, back and destroy.
 */
package com.seltenix.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seltenix.fb.Platform;
import com.seltenix.onlinegeneral.Protocol;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void joinsItsPartsAndForwardsItsWholeLifecycle() {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so all
        // the wiring checked below is done by then.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(activity.protocol instanceof Protocol);
        assertTrue(Protocol.sPlatform instanceof Platform);

        // A full trip to the background and back, as when the user switches apps.
        controller.pause().stop().restart().start().resume();
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("from", "notification");
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // The orientation is flipped from whatever the current one is, so the new configuration
        // always differs from the old one.
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // The same instance must survive the change, so the activity handles the configuration
        // change itself instead of being recreated.
        assertSame(activity, controller.get());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        activity.onRestoreInstanceState(state);
        // Back on this activity finishes it, which isFinishing confirms before the final teardown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
