/*
 * Replacement for Umeng's online configuration SDK (OnlineConfigAgent). updateOnlineConfig fetches
 * the online parameters, on a background thread, from the JSON file (one object of name -> value)
 * named by the system property "umeng.online", which stands in for Umeng's server; it keeps them in
 * the app's preferences, as the SDK keeps the last fetch, and then answers the listener with their
 * JSON on the main looper. getConfigParams answers the kept value, or "" for a key it doesn't hold.
 * A missing property or an unreadable file fails the fetch: the kept values stay, the listener is
 * not called.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public class OnlineConfigAgent {
    /** The system property naming the online parameters' JSON file. */
    public static final String SOURCE_PROPERTY = "umeng.online";
    private static final String TAG = "OnlineConfigAgent";
    private static final String PREFS_NAME = "umeng_online_config";
    private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

    private volatile UmengOnlineConfigureListener mListener;
    private volatile boolean mDebug;

    public static OnlineConfigAgent getInstance() {
        return sInstance;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        mListener = listener;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void updateOnlineConfig(Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(app);
            }
        }, TAG).start();
    }

    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private void fetch(Context context) {
        String source = System.getProperty(SOURCE_PROPERTY);
        final JSONObject json;
        try {
            if (source == null) {
                throw new IllegalStateException("no -D" + SOURCE_PROPERTY + "=FILE");
            }
            json = new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "updateOnlineConfig failed: " + e);
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, json.optString(key));
        }
        editor.commit();
        if (mDebug) {
            Log.d(TAG, "online params: " + json);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengOnlineConfigureListener listener = mListener;
                if (listener != null) {
                    listener.onDataReceived(json);
                }
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
