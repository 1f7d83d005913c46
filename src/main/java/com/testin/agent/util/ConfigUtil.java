package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.crash.AgentState;

/**
 * The agent's settings, string resources of the app: crash_report_mode (0 sends reports, 1 only
 * stores them), crash_report_only_wifi and crash_report_server.
 */
public class ConfigUtil {
	/** The report mode. Also reads the app's context and settings into AgentState for the report. */
	public static int getReportMode(Context context) {
		// Every call replaces AgentState's context and config, so the Wi-Fi flag always follows
		// the current settings.
		AgentState.context = context.getApplicationContext();
		AgentState.config = new AgentState.Config(Boolean.parseBoolean(getSetting(context, "crash_report_only_wifi")));
		// A missing setting throws from getString, and a value that isn't a number throws
		// NumberFormatException.
		return Integer.parseInt(getSetting(context, "crash_report_mode"));
	}

	/** The Android SDK level the reports are sent from. */
	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}

	static String getSetting(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
