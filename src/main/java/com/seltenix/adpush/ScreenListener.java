package com.seltenix.adpush;

import android.content.Context;

/**
 * The screen on/off listener. AppActivity unregisters it for itself when it is destroyed; nothing
 * in the app registers one, so there is nothing to undo.
 */
public class ScreenListener {
	/**
	 * The body is empty, so a call with any context does nothing.
	 */
	public static void unregisterListener(Context context) {
	}
}
