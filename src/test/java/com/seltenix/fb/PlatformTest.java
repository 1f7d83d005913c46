/*
 * Exercises the Facebook platform through Protocol's static calls, as the game makes them, and
 * reads the results from what Game received. Each test builds a fresh AppActivity and points the
 * facebook.graph property at a JSON file from the test resources. It then calls Protocol and idles
 * the main looper so the posted work and callbacks run. login and only wrap that round trip and
 * insist on exactly one callback of the expected name. setUp logs the SDK out and switches back to
 * graph.json, so each test starts signed out against the default profile unless it chooses another
 * file.
 */
package com.seltenix.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;
import com.seltenix.onlinegeneral.Protocol;
import com.seltenix.onlinegeneral.test.TestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Facebook sign-in platform through the Protocol statics, as the game calls them. The
 * platform outlives each test's activity (as in one process), so the tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformTest {
    /**
     * Set fresh in setUp. Tests use it for its preferences, resources and the activities it
     * starts.
     */
    private AppActivity activity;

    private static void useGraph(String name) {
        // The property holds an absolute path, so it resolves the same way whatever the working
        // directory is when it is read.
        System.setProperty("facebook.graph", new File("src/test/resources/facebook/" + name).getAbsolutePath());
    }

    /** The one callback named name the game received, without its name. */
    private static String only(String name) {
        // This fails unless exactly one call of that name arrived. The failure message lists
        // everything received, to show what came instead.
        List<String> calls = Game.received(name);
        assertEquals(Game.received().toString(), 1, calls.size());
        // It strips the name and keeps the bracketed arguments: "OnLoginSuccessCallBack(0, 1001,
        // tok)" becomes "(0, 1001, tok)".
        return calls.get(0).substring(name.length());
    }

    private String login() {
        // Login type 0 with an empty second argument, as every test here signs in.
        Protocol.Login(0, "");
        // Callbacks are posted, so they only reach Game once the main looper is idled.
        ShadowLooper.idleMainLooper();
        String call = only("OnLoginSuccessCallBack");
        // Clearing here means later only() calls in the same test see only the calls made after
        // sign-in.
        Game.clear();
        return call;
    }

    @Before
    public void setUp() {
        // The SDK's LoginManager is a process-wide singleton, so a token left from an earlier test
        // would otherwise make this test start signed in.
        LoginManager.getInstance().logOut();
        useGraph("graph.json");
        // Robolectric runs create, start and resume. The idle and clear that follow drop anything
        // the activity sent the game during startup.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Game.clear();
    }

    /** Runs first: the process's first sign-in, before any name was read. */
    @Test
    public void aProfileWithoutANameStillSignsIn() {
        useGraph("graph_noname.json");
        // The first ten characters are "(0, 1002, ": type 0 and user id 1002 from
        // graph_noname.json. The token after them is not compared.
        assertEquals("(0, 1002, ", login().substring(0, 10));
        assertFalse(Protocol.IsCanGetUserName());
        // A profile without a name yields an empty user name rather than null, and
        // IsCanGetUserName reports false.
        assertEquals("", Protocol.GetUserName());
        assertEquals("nn@example.com", Protocol.GetEmail());
    }

    @Test
    public void loginSignsInAndReadsTheProfile() {
        String call = login();
        // The success callback carries the login type, the user id and the SDK's current token, in
        // that order.
        assertEquals("(0, 1001, " + AccessToken.getCurrentAccessToken().getToken() + ")", call);
        assertTrue(Protocol.isLogined());
        assertEquals("Ann Lee", Protocol.GetUserName());
        assertEquals("ann@example.com", Protocol.GetEmail());
        assertEquals("female", Protocol.GetSex());
        assertEquals("Germany", Protocol.GetNationality());
        assertTrue(Protocol.IsCanGetUserName());
        // The profile is saved in the facebook_prefs preferences under fileFacebook as JSON text,
        // with hasInfo stored as the string "1".
        String saved = activity.getSharedPreferences("facebook_prefs", 0).getString("fileFacebook", "");
        assertTrue(saved, saved.contains("\"userName\":\"Ann Lee\"") && saved.contains("\"hasInfo\":\"1\""));
    }

    @Test
    public void loginFailsWithoutAUserToSignIn() {
        useGraph("missing.json");
        Protocol.Login(0, "");
        ShadowLooper.idleMainLooper();
        String call = only("OnLoginFailedCallBack");
        // A failed Graph read reports type 0, a message that names the file it tried, and code -1.
        // The token is left unset.
        assertTrue(call, call.matches("\\(0, .*missing\\.json.*, -1\\)"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginAgainAnswersFromTheSavedProfile() {
        String first = login();
        useGraph("missing.json"); // a Graph call now would fail and drop the token
        // The second login must give back exactly the first callback, user id and token included,
        // even though the Graph file now points nowhere.
        assertEquals(first, login());
        assertEquals("Ann Lee", Protocol.GetUserName());
        assertEquals("Germany", Protocol.GetNationality());
    }

    @Test
    public void logoutSignsOutAndTheNextLoginSignsInAgain() {
        String first = login();
        Protocol.Logout();
        ShadowLooper.idleMainLooper();
        assertFalse(Protocol.isLogined());
        assertNull(AccessToken.getCurrentAccessToken());
        // After logout the next login signs in anew, so its callback differs from the first, at
        // least by its token.
        assertNotEquals(first, login());
    }

    @Test
    public void friendsComeBackMergedFromAllPages() throws Exception {
        login();
        Protocol.RequestFriendsInfo();
        ShadowLooper.idleMainLooper();
        String call = only("OnRequestFriendsSuccessCallBack");
        // The argument is the bracketed JSON array, so dropping the first and last characters
        // leaves the array text.
        JSONArray friends = new JSONArray(call.substring(1, call.length() - 1));
        // 27 friends, with ids 2001 through 2027 in order, so the pages are joined in page order
        // with none lost or repeated; the 27th is named Bo.
        assertEquals(27, friends.length());
        for (int i = 0; i < friends.length(); i++) {
            assertEquals(String.valueOf(2001 + i), friends.getJSONObject(i).getString("id"));
        }
        assertEquals("Bo", friends.getJSONObject(26).getString("name"));
    }

    @Test
    public void noFriendsGiveAnEmptyArray() {
        useGraph("graph_noname.json");
        login();
        Protocol.RequestFriendsInfo();
        ShadowLooper.idleMainLooper();
        // The success callback still fires when there are no friends, with an empty JSON array.
        assertEquals("([])", only("OnRequestFriendsSuccessCallBack"));
    }

    @Test
    public void friendsNeedASignIn() {
        Protocol.RequestFriendsInfo();
        ShadowLooper.idleMainLooper();
        // Without a sign-in the request fails with the reason no_sign_in and code -1 instead of
        // calling the Graph.
        assertEquals("(no_sign_in, -1)", only("OnRequestFriendsErrorCallBack"));
    }

    @Test
    public void inviteShowsTheAppLinkAndPreviewImage() {
        Protocol.InviteFriends();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Both the app link and the preview image URL are looked up as string resources by name
        // and must appear in the dialog's message.
        assertTrue(message, message.contains(activity.getString(activity.getResources().getIdentifier("facebook_inviteFriends_applink", "string", activity.getPackageName())))
                && message.contains(activity.getString(activity.getResources().getIdentifier("previewImageUrl", "string", activity.getPackageName()))));
    }

    @Test
    public void platformManagementOpensTheSiteOrTheFacebookApp() {
        // Clearing the queue ensures the next started activity read below is the one this call
        // started.
        shadowOf(activity).clearNextStartedActivities();
        Protocol.GotoPlatfromManagement();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Without the Facebook app installed, the call opens the site in a browser.
        assertEquals("http://facebook.com", intent.getDataString());

        // Installs a package with the Facebook app's id and registers a launcher activity for it,
        // so the platform can resolve and start that activity.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = app.packageName + ".LoginActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);
        Protocol.GotoPlatfromManagement();
        ShadowLooper.idleMainLooper();
        // With the app present, its launcher activity is started instead of the web page.
        assertEquals(launcher.activityInfo.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void platformIsFacebook() {
        assertEquals("facebook", Protocol.GetPlatform());
        // On this setup the platform reports Facebook and no initialization error.
        assertFalse(Protocol.IsInitError());
    }

    @Test
    public void javaListenerTakesTheLoginAndPayResults() {
        final List<String> heard = new ArrayList<>();
        // A Java listener takes callbacks that would otherwise go to the game. The pay success
        // method stays empty because no successful payment happens here.
        Protocol.SetJavaListener(new TestListener() {
            public void OnLoginSuccessCallBack(int type, String user, String token) {
                heard.add("success " + user);
            }

            public void OnLoginFailedCallBack(int type, String msg, int code) {
                heard.add("failed " + code);
            }

            public void OnPaySuccessCallBack(String a, String b, String c, String d, String e, String f) {
            }

            public void OnPayFailedCallBack(String msg, int code) {
                heard.add("pay failed " + code);
            }
        });
        try {
            Protocol.Login(0, "");
            ShadowLooper.idleMainLooper();
            Protocol.Logout();
            useGraph("missing.json");
            Protocol.Login(0, "");
            ShadowLooper.idleMainLooper();
            // A pay request on this platform fails with code -2, and that result goes to the
            // listener.
            Protocol.Pay("gems.100", "stream-1", "", "");
            ShadowLooper.idleMainLooper();
            // The order matches the calls: a sign-in as user 1001, a failed sign-in from the
            // missing file, then the failed payment.
            assertEquals("[success 1001, failed -1, pay failed -2]", heard.toString());
            // While a listener is set, none of these results reach the game as well.
            assertTrue(Game.received().toString(), Game.received("OnLoginSuccessCallBack").isEmpty() && Game.received("OnLoginFailedCallBack").isEmpty()
                    && Game.received("OnPayFailedCallBack").isEmpty());
        } finally {
            // The listener lives on Protocol statics, so leaving it set would take callbacks away
            // from the game in the tests that run after this one.
            Protocol.SetJavaListener(null);
        }
    }
}
