package com.seltenix.frame.utils;

/**
 * The frame's log: hands each line on to android.util.Log, and keeps whether the app was granted
 * storage access (GameEnterActivity reports it at launch).
 */
public class Log {
	/**
	 * This starts false, so access counts as not granted until setIsHasReadPersion(true).
	 */
	private static boolean isHasReadPersion = false;

	public static void setIsHasReadPersion(boolean hasReadPersion) {
		isHasReadPersion = hasReadPersion;
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	/** A line without a tag of its own, logged under "Log". */
	public static void e(String msg) {
		// In logcat, these lines look the same as e("Log", msg).
		android.util.Log.e("Log", msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
