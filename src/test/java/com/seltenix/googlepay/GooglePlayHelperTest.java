/*
 * Drives Google Play payments end to end under Robolectric: each test starts AppActivity, calls
 * the static Protocol entry points, runs the main looper and checks the callbacks Game recorded.
 * IabHelper reads its product catalogue from the JSON file named in a system property and offers
 * hooks that mark the next purchase paid or hold it open, which lets tests reach the success,
 * cancel, busy and timeout paths. got() drains the looper before filtering by callback name, and
 * Game.clear marks where each check starts.
 */
package com.seltenix.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.trivialdrive.util.IabHelper;
import com.seltenix.app.AppActivity;
import com.seltenix.game.Game;
import com.seltenix.onlinegeneral.Protocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Google Play payments through the Protocol statics, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayHelperTest {
    /**
     * Rebuilt in every start() and torn down in end(); the timeout test also cycles it through
     * pause and resume.
     */
    private ActivityController<AppActivity> controller;
    /**
     * Resource texts that failure callbacks carry: account comes with code -2 before Init, and
     * busy comes with -3 or -1 while another payment operation runs.
     */
    private String account, busy;

    @Before
    public void start() throws Exception {
        // Set before the activity exists, so any read of the catalogue path during setup already
        // sees the test file.
        System.setProperty(IabHelper.CATALOGUE_PROPERTY,
                new File(getClass().getResource("/play-catalogue.json").toURI()).getPath());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        account = controller.get().getString(R.string.google_account);
        busy = controller.get().getString(R.string.google_pay);
        // Runs tasks posted during setup, then Game.clear drops what they reported, so each test
        // starts with an empty record.
        ShadowLooper.idleMainLooper();
        Game.clear();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
    }

    /**
     * Drains the looper after Init so callbacks it posted are delivered before the next Protocol
     * call.
     */
    private static void init() {
        Protocol.Init();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first so posted callbacks are recorded. Matching on the text before the first '('
     * means a name never matches a longer name that shares its prefix. The list keeps arrival
     * order and may be empty.
     */
    private static List<String> got(String... names) {
        ShadowLooper.idleMainLooper();
        List<String> calls = new ArrayList<>();
        for (String call : Game.received()) {
            if (Arrays.asList(names).contains(call.substring(0, call.indexOf('(')))) calls.add(call);
        }
        return calls;
    }

    /** Pays for sku through the stand-in's test hook; answers {json, signature, orderId}. */
    private static String[] buy(String sku, String streamId) {
        // Cleared first so get(0) below is this purchase's success, not an earlier one.
        Game.clear();
        // Only the next Pay is affected; a Pay without this hook ends in a cancel, as the cancel
        // test shows.
        IabHelper.setNextPurchasePaid();
        Protocol.Pay(sku, streamId, "1", "sign");
        String call = got("OnPaySuccessCallBack").get(0);
        String head = sku + ", " + streamId + ", , ";
        assertTrue(call, call.startsWith("OnPaySuccessCallBack(" + head));
        // For a record like OnPaySuccessCallBack(gems.100, stream-c, , ORDER, {...}, SIG), json is
        // the first '{' and end is one past the last '}'. The signature runs from end + 2, past ",
        // ", to just before ')'. The order id lies between head and the ", " before '{'.
        int json = call.indexOf('{'), end = call.lastIndexOf('}') + 1;
        return new String[] {call.substring(json, end), call.substring(end + 2, call.length() - 1),
                call.substring(call.indexOf(head) + head.length(), json - 2)};
    }

    @Test
    public void initReportsSuccess() {
        init();
        assertEquals(Arrays.asList("OnInitSuccessCallBack()"), got("OnInitSuccessCallBack", "OnInitErrorCallBack"));
    }

    @Test
    public void addQueryProductIdKeepsIdsButTheNonStoreOnes() {
        init();
        for (String id : new String[] {"gems.100", "WatchVideo", "ShareDiamonds", "com.single.slotomania.removead"}) {
            // Reported details come from the catalogue, not from these arguments: 0.99f with the
            // id as title still yields "$0.99, 100 Gems".
            Protocol.AddQueryProductID(id, 0.99f, id, "");
        }
        Protocol.QueryPayment();
        assertEquals(Arrays.asList("OnNotifySkuDetailsCallBack(gems.100, $0.99, 100 Gems, A pouch of gems)",
                "OnQueryPaymentSuccessCallBack()"), got("OnNotifySkuDetailsCallBack", "OnQueryPaymentSuccessCallBack"));
    }

    @Test
    public void queryPaymentNotifiesProductsInGroupsThenOwnedPurchases() {
        // Before Init the query fails at once with the account text and -2.
        Protocol.QueryPayment();
        assertEquals(Arrays.asList("OnQueryPaymentFailedCallBack(" + account + ", -2)"), got("OnQueryPaymentFailedCallBack"));
        init();
        // 17 ids: the store is asked for 15, then for the last 2.
        Protocol.AddQueryProductID("gems.100", 0.99f, "", "");
        // The 14 retired ids have no catalogue details, so the 17 ids give only 3 detail
        // callbacks.
        for (int i = 1; i <= 14; i++) Protocol.AddQueryProductID("retired." + i, 1f, "", "");
        Protocol.AddQueryProductID("gems.500", 4.99f, "", "");
        Protocol.AddQueryProductID("gems.1200", 9.99f, "", "");
        // Bought but not consumed, so the query below lists it as owned and replays its success
        // callback.
        String[] owned = buy("gems.500", "stream-q");
        Game.clear();
        Protocol.QueryPayment();
        List<String> calls = got("OnNotifySkuDetailsCallBack", "OnPaySuccessCallBack", "OnQueryPaymentSuccessCallBack");
        calls.removeIf(call -> call.startsWith("OnPaySuccessCallBack") && !call.contains("stream-q")); // other tests' buys
        assertEquals(Arrays.asList("OnNotifySkuDetailsCallBack(gems.100, $0.99, 100 Gems, A pouch of gems)",
                "OnNotifySkuDetailsCallBack(gems.500, $4.99, 500 Gems, A chest of gems)",
                "OnNotifySkuDetailsCallBack(gems.1200, $9.99, 1200 Gems, A vault of gems)",
                "OnPaySuccessCallBack(gems.500, stream-q, , " + owned[2] + ", " + owned[0] + ", " + owned[1] + ")",
                "OnQueryPaymentSuccessCallBack()"), calls);

        // A purchase asked after the first group's answer, while the second group is asked, fails as busy.
        Game.clear();
        Protocol.QueryPayment();
        // Runs one task at a time, at most 100, until gems.100's detail is recorded, stopping the
        // query between its two groups.
        for (int i = 0; i < 100 && !Game.received().toString().contains("gems.100"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Protocol.Pay("gems.100", "stream-g", "1", "sign");
        assertEquals(Arrays.asList("OnPayFailedCallBack(" + busy + ", -3)", "OnQueryPaymentSuccessCallBack()"),
                got("OnPayFailedCallBack", "OnPayCancelCallBack", "OnQueryPaymentSuccessCallBack"));

        // A query asked while a purchase runs fails as a query.
        Game.clear();
        IabHelper.holdNextPurchase();
        Protocol.Pay("gems.100", "stream-h", "1", "sign");
        Protocol.QueryPayment();
        // A query refused during a purchase reports -1, not the -3 a refused Pay gets.
        assertEquals(Arrays.asList("OnQueryPaymentFailedCallBack(" + busy + ", -1)"),
                got("OnQueryPaymentFailedCallBack", "OnPayFailedCallBack", "OnQueryPaymentSuccessCallBack"));
        // Lets the held purchase finish so it does not stay open after the test.
        IabHelper.releaseHeldPurchase();
    }

    @Test
    public void payAnswersCancelUnlessPaidAndFailsBeforeInitOrWhileBusy() {
        Protocol.Pay("gems.100", "stream-0", "1", "sign");
        assertEquals(Arrays.asList("OnPayFailedCallBack(" + account + ", -2)"), got("OnPayFailedCallBack"));
        init();
        Game.clear();
        // The second Pay starts while the first runs and is refused with -3. The first, not marked
        // paid, ends in a cancel with billing response 1.
        Protocol.Pay("gems.100", "stream-1", "1", "sign");
        Protocol.Pay("gems.500", "stream-2", "1", "sign");
        assertEquals(Arrays.asList("OnPayFailedCallBack(" + busy + ", -3)",
                "OnPayCancelCallBack(User cancelled. (response: 1:User Canceled))"),
                got("OnPayFailedCallBack", "OnPayCancelCallBack", "OnPaySuccessCallBack"));
        String[] paid = buy("gems.1200", "stream-3");
        // paid[0] is the purchase JSON; it must carry the sku, and the stream id as
        // developerPayload.
        assertTrue(paid[0], paid[0].contains("\"productId\":\"gems.1200\"") && paid[0].contains("\"developerPayload\":\"stream-3\""));
        // The order id cut from the callback must equal the JSON's orderId, and the signature must
        // be non-empty.
        assertTrue(paid[2], paid[0].contains("\"orderId\":\"" + paid[2] + "\"") && !paid[1].isEmpty());
    }

    @Test
    public void verifiedPurchaseIsConsumedOnce() {
        init();
        String[] paid = buy("gems.100", "stream-c");
        Game.clear();
        // Reporting a verified purchase consumes it; the success record carries sku, order id and
        // stream id.
        Protocol.doVerifyPurchaseSuccess(paid[0], paid[1], "gems.100", paid[2], "stream-c");
        assertEquals(Arrays.asList("OnConsumeSuccess(gems.100, " + paid[2] + ", stream-c)"), got("OnConsumeSuccess", "OnConsumeError"));
        Game.clear();
        // Consuming the same purchase again fails with response 8, the item no longer owned.
        Protocol.doVerifyPurchaseSuccess(paid[0], paid[1], "gems.100", paid[2], "stream-c");
        assertEquals(Arrays.asList("OnConsumeError(8, Error consuming sku gems.100 (response: 8:Item not Owned))"),
                got("OnConsumeSuccess", "OnConsumeError"));
        Game.clear();
        Protocol.Pay("gems.500", "stream-d", "1", "sign");
        // The Pay above is still running, so this consume is refused with -1 and the busy text.
        Protocol.doVerifyPurchaseSuccess(paid[0], paid[1], "gems.100", paid[2], "stream-c");
        assertEquals(Arrays.asList("OnConsumeError(-1, " + busy + ")"), got("OnConsumeSuccess", "OnConsumeError"));
    }

    @Test
    public void payWithNoResultAfterResumeTimesOut() {
        init();
        IabHelper.holdNextPurchase();
        Protocol.Pay("gems.100", "stream-t", "1", "sign");
        controller.pause().stop().restart().start().resume();
        // Counted from the resume, nothing is reported after 4900 ms, and the timeout failure is
        // there 200 ms later, so it fires between 4900 and 5100 ms.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(0, got("OnPayFailedCallBack", "OnPayCancelCallBack").size());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("OnPayFailedCallBack(Pay is timeout, -1)"), got("OnPayFailedCallBack", "OnPayCancelCallBack"));
        IabHelper.releaseHeldPurchase();

        // The result arrives first: no timeout.
        ShadowLooper.idleMainLooper();
        Game.clear();
        Protocol.Pay("gems.100", "stream-r", "1", "sign");
        controller.pause().stop().restart().start().resume();
        // This Pay's cancel arrives before the 6 seconds run out, and no timeout failure follows
        // it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("OnPayCancelCallBack(User cancelled. (response: 1:User Canceled))"),
                got("OnPayFailedCallBack", "OnPayCancelCallBack"));
    }
}
