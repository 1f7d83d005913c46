package com.seltenix.frame.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities and the listeners told when the app exits.
 */
public class ActivityManager {
	private static ActivityManager sInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private final List<OnAppExitListener> mExitListeners = new ArrayList<OnAppExitListener>();

	/** Told once when the app exits, before its activities finish. */
	public interface OnAppExitListener {
		void onAppExit();
	}

	public static synchronized ActivityManager getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityManager();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		// An activity already listed is not added twice.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void addOnAppExitListener(OnAppExitListener listener) {
		if (!mExitListeners.contains(listener)) {
			mExitListeners.add(listener);
		}
	}

	/** Runs each exit listener, then finishes every activity of the app. */
	public void appExit() {
		// The loop runs over a copy, so a listener may add listeners while it runs.
		for (OnAppExitListener listener : new ArrayList<OnAppExitListener>(mExitListeners)) {
			listener.onAppExit();
		}
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied, but the listeners are kept, so a later appExit runs them again.
		mActivities.clear();
	}
}
