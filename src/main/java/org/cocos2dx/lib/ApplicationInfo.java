package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.seltenix.frame.R;
import com.seltenix.frame.utils.Log;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * The app's own information for the game and its helpers: string settings by name, the app name,
 * the install's id, memory figures, and the game's exit dialog with its listener.
 */
public class ApplicationInfo {
	private static final String TAG = "ApplicationInfo";
	/**
	 * Static though set through an instance method: all instances share one listener, and the last
	 * set wins.
	 */
	private static ExitListener sExitListener;

	/** Told of each step of the game's exit dialog. */
	public interface ExitListener {
		void showDialog();

		void confirmExit();

		void cancelExit();
	}

	public void setExitListener(ExitListener listener) {
		sExitListener = listener;
	}

	private static Context getContext() {
		return Cocos2dxActivity.getContext();
	}

	/** The string resource named key, or "" when there is none. */
	public static String getInfoByKey(String key) {
		Context context = getContext();
		int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
		// getIdentifier answers 0 for an unknown name, hence "" instead of a lookup that would
		// throw.
		return resId > 0 ? context.getString(resId) : "";
	}

	public static String getApplicationName() {
		Context context = getContext();
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/** An id made once for this install and kept in the app's preferences. */
	public static String getOpenUDID() {
		SharedPreferences sp = getContext().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = sp.getString("openudid", null);
		// Made only when none is stored, so the same id comes back on every launch until the app's
		// data is cleared.
		if (id == null) {
			// A random UUID with its dashes removed: 32 hex digits.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit, so the id is on disk before it is handed out.
			sp.edit().putString("openudid", id).commit();
		}
		return id;
	}

	/** The MD5 of str's UTF-8 bytes as 32 lower-case hex digits. */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so the byte -1 prints as "ff" and
				// every byte as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** { total memory, available memory } of the device, each as "<n>MB". */
	public static String[] getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// >> 20 divides bytes by 1,048,576 and drops the rest: 3,221,225,472 bytes give "3072MB".
		return new String[] { (mi.totalMem >> 20) + "MB", (mi.availMem >> 20) + "MB" };
	}

	/** Reports the memory this app uses as the page opens or closes. */
	public static void getMemeryInfo(Activity activity, String page, String state) {
		Runtime rt = Runtime.getRuntime();
		// Used is this VM's allocated heap minus its free part, not the whole process; available
		// is the device's free memory.
		String info = page + " " + state + ": used " + ((rt.totalMemory() - rt.freeMemory()) >> 20)
				+ "MB, available " + getTotalMemory(activity)[1];
		Log.e(TAG, info);
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The game's back key: asks whether to quit. Quitting tells the listener confirmExit and then
	 * exits the app; the other button tells it cancelExit and the game goes on.
	 */
	public static void showExitDialog() {
		final Activity activity = Cocos2dxActivity.getContext();
		// No activity, no dialog, and the listener hears nothing.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable: back and taps outside don't close it, so one of the two buttons
				// always decides.
				new AlertDialog.Builder(activity)
						.setTitle(R.string.gameexitapp_dialog_title)
						.setCancelable(false)
						.setPositiveButton(R.string.gameexitapp_dialog_button1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (sExitListener != null) {
									// The listener hears confirmExit before the app exits, while
									// it can still act.
									sExitListener.confirmExit();
								}
								com.seltenix.frame.ui.ActivityManager.getInstance().appExit();
							}
						})
						.setNegativeButton(R.string.gameexitapp_dialog_button2, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (sExitListener != null) {
									sExitListener.cancelExit();
								}
							}
						})
						.show();
				// Told after show() returns, so the dialog is already on screen.
				if (sExitListener != null) {
					sExitListener.showDialog();
				}
			}
		});
	}
}
