/*
 * Two Android queries: whether this app's main process is out of the foreground, and whether an
 * activity is in portrait.
 */
package com.seltenix.frame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;

public class SystemUtils {
	/** True when this app's main process is not at foreground importance (no activity of it shows). */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null; that, or no process named after the package,
		// counts as background.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static boolean isScreenOriatationPortrait(Activity activity) {
		// Landscape and undefined orientations both give false.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
