/*
 * Checks the crash handler the game installs as the default uncaught-exception handler. A crash is
 * posted as a JSON batch to a local server when a network is up, and kept in PendingRequestStore
 * when offline or when the send fails; in the tests, each crash is also passed to the handler that
 * was default before. Each test simulates a fresh process, and a later crash carries kept reports
 * along in its batch. takeKept drains the store to show what remains.
 */
package com.testin.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.seltenix.app.AppActivity;
import com.seltenix.app.R;
import com.seltenix.stubs.LoopbackServer;
import com.testin.agent.data.PendingRequestStore;
import com.testin.agent.request.RequestItem;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Exceptions the game's handler passed on, in order; crash() checks the last one.
     */
    private final List<Throwable> handedOn = new ArrayList<>();
    private ConnectivityManager cm;
    /**
     * Saved so a test that removed the network can restore it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // Started before the game so the first report finds a server answering from the adpush
        // folder.
        serve("adpush");
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        startProcess();
    }

    @After
    public void tearDown() {
        // Clears the default handler so this test's handler does not catch exceptions in later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void serve(String folder) throws Exception {
        // The port comes from the crash_report_server resource, so the server listens where
        // reports are sent.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.crash_report_server)).getPort();
        LoopbackServer.start(port, new File(CrashHandlerTest.class.getResource("/" + folder).toURI()).getPath());
    }

    /** A new process of the game: the previous default handler is the platform's; the game starts and installs its own. */
    private void startProcess() throws Exception {
        // Order matters: the singleton is cleared and the recorder set as default before the
        // activity starts, so the new handler passes crashes to handedOn.
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private void crash(String message) throws Exception {
        Thread game = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "GLThread");
        game.start();
        // Waits up to 30 s for the handler, including any send, to finish before checking what was
        // passed on.
        game.join(30000);
        assertEquals("handed on", message, handedOn.get(handedOn.size() - 1).getMessage());
    }

    private List<String> crashPosts() {
        List<String> posts = new ArrayList<>();
        for (String request : LoopbackServer.received()) {
            // The trailing space ends the path; the rest of each entry is the body the tests parse
            // as a JSON array.
            if (request.startsWith("POST /cpi/crash ")) {
                posts.add(request.substring("POST /cpi/crash ".length()));
            }
        }
        return posts;
    }

    /** The kept reports, oldest first (taking them out of the store). */
    private List<String> takeKept() {
        PendingRequestStore store = new PendingRequestStore(RuntimeEnvironment.getApplication());
        List<String> kept = new ArrayList<>();
        // getPending yields the oldest kept item and each pass marks it done, so the loop ends
        // with the store empty.
        for (RequestItem item; (item = store.getPending()) != null; store.markSuccess(-1)) {
            kept.add(item.getType() + " " + item.getContent().optString("et"));
        }
        return kept;
    }

    @Test
    public void onlineTheCrashIsSentThenHandedOn() throws Exception {
        int before = crashPosts().size();
        crash("boom online");
        List<String> posts = crashPosts();
        assertEquals(before + 1, posts.size());
        JSONArray batch = new JSONArray(posts.get(posts.size() - 1));
        assertEquals(1, batch.length());
        assertEquals("submit", batch.getJSONObject(0).getString("type"));
        assertTrue(batch.getJSONObject(0).getJSONObject("content").getString("et").contains("boom online"));
        // A report that was sent leaves nothing kept.
        assertTrue(takeKept().isEmpty());
    }

    @Test
    public void offlineTheCrashIsKeptAndRidesWithTheNextOnlineCrash() throws Exception {
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = crashPosts().size();
        crash("boom offline");
        assertEquals("nothing sent", before, crashPosts().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Restarting the process with the network back makes the next crash send the kept report
        // too.
        startProcess();
        crash("boom again");
        List<String> posts = crashPosts();
        assertEquals(before + 1, posts.size());
        JSONArray batch = new JSONArray(posts.get(posts.size() - 1));
        // Both reports go in one POST: the new crash first, the kept one second.
        assertEquals(2, batch.length());
        assertTrue(batch.getJSONObject(0).getJSONObject("content").getString("et").contains("boom again"));
        assertEquals("submit", batch.getJSONObject(1).getString("type"));
        assertTrue(batch.getJSONObject(1).getJSONObject("content").getString("et").contains("boom offline"));
        assertTrue("the kept report was marked sent", takeKept().isEmpty());
    }

    @Test
    public void aReportTheServerDoesNotAnswerOrRefusesIsKept() throws Exception {
        // With no server the send gets no answer, so the report is kept.
        LoopbackServer.stop();
        crash("boom unanswered");

        // The crash-refuse answers make the next send, which still carries the unanswered report,
        // fail too, so both stay kept, oldest first.
        serve("crash-refuse");
        startProcess();
        crash("boom refused");
        List<String> posts = crashPosts();
        assertTrue(posts.get(posts.size() - 1).contains("boom unanswered"));
        List<String> kept = takeKept();
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).startsWith("submit ") && kept.get(0).contains("boom unanswered"));
        assertTrue(kept.get(1).contains("boom refused"));
    }
}
