/*
 * Holds one preferences file, "shared_util", behind a lazily made singleton; getSp answers null
 * until getInstance has run once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (the launch count "time" among them).
 */
public class SharedUtil {
	private static SharedUtil sInstance;
	private static SharedPreferences sSp;

	private SharedUtil(Context context) {
		sSp = context.getApplicationContext().getSharedPreferences("shared_util", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized, so two first calls on different threads still make only one instance.
	 */
	public static synchronized SharedUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedUtil(context);
		}
		return sInstance;
	}

	public static SharedPreferences getSp() {
		return sSp;
	}
}
