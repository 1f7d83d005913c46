package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentState;

/**
 * The report server's addresses and the network's state.
 */
public class NetUtil {
	/** The address of path on the report server (the setting crash_report_server). */
	public static String buildUrl(String path) {
		// Plain concatenation: the setting must end with "/" or path start with one. Needs
		// AgentState.context, which getReportMode sets.
		return ConfigUtil.getSetting(AgentState.context, "crash_report_server") + path;
	}

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
