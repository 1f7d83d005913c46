/*
 * Replacement for Kochava's tracker SDK (Tracker): configure keeps the configuration (app GUID,
 * log level) and every event sent after it is recorded in the log under the tag "Kochava" (this
 * machine's stand-in for Kochava's report), with its info; events sent before configure are
 * dropped. Reads no file or property.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public final class Tracker {
    private static final String TAG = "Kochava";
    private static volatile Configuration sConfiguration;

    private Tracker() {
    }

    public static void configure(Configuration configuration) {
        sConfiguration = configuration;
        Log.i(TAG, "configure appGuid=" + configuration.appGuid + " logLevel=" + configuration.logLevel);
    }

    public static boolean isConfigured() {
        return sConfiguration != null;
    }

    public static void sendEvent(String eventName, String eventInfo) {
        if (isConfigured()) {
            Log.i(TAG, "sendEvent " + eventName + " info=" + eventInfo);
        }
    }

    public static class Configuration {
        private String appGuid;
        private int logLevel;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        /**
         * Here the level only shows in the configure log line; Kochava's SDK sets its own log
         * verbosity with it.
         */
        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
