/*
 * Replacement for Umeng's analytics SDK (MobclickAgent): every session, page and event it is given
 * is recorded in the log under the tag "MobclickAgent" (this machine's stand-in for Umeng's
 * report), with its label, value or map; sessions, pages and begun events are timed here, their
 * end carrying the duration. Reads no file or property.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /** Start times (elapsed realtime) of the open session, pages and begun events. */
    private static final Map<String, Long> sStarts = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void onResume(Context context) {
        start("session");
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName() + took("session"));
    }

    public static void onPageStart(String page) {
        start("page " + page);
        record("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd " + page + took("page " + page));
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " label=" + label);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("onEventValue " + eventId + " " + map + " value=" + value);
    }

    public static void onEventBegin(Context context, String eventId) {
        start("event " + eventId);
        record("onEventBegin " + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        record("onEventEnd " + eventId + took("event " + eventId));
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        start("event " + eventId + " " + label);
        record("onEventBegin " + eventId + " label=" + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        record("onEventEnd " + eventId + " label=" + label + took("event " + eventId + " " + label));
    }

    /** The process is about to end: closes the open session and everything still timed. */
    public static void onKillProcess(Context context) {
        record("onKillProcess" + took("session"));
        synchronized (sStarts) {
            sStarts.clear();
        }
    }

    private static void start(String key) {
        synchronized (sStarts) {
            sStarts.put(key, SystemClock.elapsedRealtime());
        }
    }

    private static String took(String key) {
        Long start;
        synchronized (sStarts) {
            start = sStarts.remove(key);
        }
        return start == null ? "" : " duration=" + (SystemClock.elapsedRealtime() - start) + "ms";
    }

    private static void record(String line) {
        Log.i(TAG, line);
    }
}
