/*
 * Replacement for TalkingData's analytics SDK (TCAgent): init and every session, page and event it
 * is given are recorded in the log under the tag "TCAgent" (this machine's stand-in for
 * TalkingData's report), with the event's label and map. Reads no file or property.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void init(Context context, String appKey, String channel) {
        record("init appKey=" + appKey + " channel=" + channel);
    }

    public static void onResume(Activity activity) {
        record("onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        record("onPause " + activity.getClass().getName());
    }

    public static void onPageStart(Context context, String page) {
        record("onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> map) {
        record("onEvent " + eventId + " label=" + label + " " + map);
    }

    private static void record(String line) {
        Log.i(TAG, line);
    }
}
