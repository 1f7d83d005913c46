package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentState;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Device facts for the reports: the network type, the time of the report being made, stack traces.
 */
public class DeviceUtil {
	/**
	 * Starts as the time this class was loaded, so a report made before any recordTime carries
	 * that moment.
	 */
	private static long recordedTime = System.currentTimeMillis();

	/** Records the time of the report being made: time, or now when it is null. */
	public static void recordTime(Long time) {
		recordedTime = time != null ? time : System.currentTimeMillis();
	}

	public static long getRecordedTime() {
		return recordedTime;
	}

	/** True when the app's active network is Wi-Fi. */
	public static boolean isWifi() {
		// False until ConfigUtil.getReportMode has set AgentState.context.
		if (AgentState.context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) AgentState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Looks only at the active network; a connected Wi-Fi that isn't the active one answers
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String stackTraceOf(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
