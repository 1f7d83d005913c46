package com.testin.agent.crash;

import android.content.Context;

/**
 * The agent's state: the app's context and the report settings. ConfigUtil reads both from the
 * app each time a report is made; until then the settings are the defaults (not Wi-Fi only).
 */
public class AgentState {
	/**
	 * This is null until it is set from the app.
	 */
	public static Context context;
	/**
	 * Until this is replaced, reports go over any network.
	 */
	public static Config config = new Config(false);

	public static class Config {
		private final boolean reportOnlyWifi;

		public Config(boolean reportOnlyWifi) {
			this.reportOnlyWifi = reportOnlyWifi;
		}

		/** Reports are sent only over Wi-Fi (otherwise they are kept). */
		public boolean isReportOnlyWifi() {
			return reportOnlyWifi;
		}
	}
}
