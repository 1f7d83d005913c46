/*
 * Checks the share board that UMSocialController.openShare shows as a popup from AppActivity: ten
 * platform buttons in fixed order, and what a tap starts. A tap on a network platform starts a
 * send intent aimed at that platform's app, with share text and link. SMS starts a sendto intent
 * with the text alone. Without an active network only SMS goes ahead, and other platforms show a
 * toast; each tap closes the board.
 */
package com.umeng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltenix.app.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The game's share: the board AppActivity's platforms make, and a tap on one of them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drops activities started during setup so getNextStartedActivity returns only what a
        // share starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    private String string(String name) {
        // Looks the resource up by name, so expected texts follow the shipped strings.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** Opens the board as the game does and taps the button showing word; the board closes. */
    private void share(String word) {
        UMSocialController.openShare();
        ShadowLooper.idleMainLooper();
        // The board is the app's latest popup window.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ViewGroup buttons = (ViewGroup) board.getContentView();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            words.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("WeChat", "Moments", "QQ", "Qzone", "Weibo", "Facebook", "Twitter", "SMS", "Email", "Instagram"), words);
        // Taps the button whose text is word; the list was just checked to hold all ten, so
        // indexOf never gives -1 here.
        buttons.getChildAt(words.indexOf(word)).performClick();
        ShadowLooper.idleMainLooper();
        // The board must close after the tap.
        assertFalse(board.isShowing());
    }

    private void assertSmsShared() {
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(string("share_text"), sms.getStringExtra("sms_body"));
    }

    @Test
    public void theBoardSharesToTheTappedPlatform() {
        share("Facebook");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        // Text and link are joined by one space.
        assertEquals(string("share_text") + " " + string("share_link"), intent.getStringExtra(Intent.EXTRA_TEXT));

        share("SMS");
        assertSmsShared();
    }

    @Test
    public void withoutANetworkOnlySmsShares() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share("Twitter");
        // With no active network, a tap on Twitter starts nothing and the toast below explains
        // why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Your network is not available, please check your network connection...", ShadowToast.getTextOfLatestToast());

        share("SMS");
        // Offline, SMS still starts, with the text alone.
        assertSmsShared();
    }
}
