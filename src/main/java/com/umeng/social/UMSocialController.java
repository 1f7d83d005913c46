package com.umeng.social;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.seltenix.frame.utils.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoard;

import org.cocos2dx.lib.ApplicationInfo;

/**
 * Static bridge for the game's social share: AppActivity sets it up and picks the platforms, the
 * Facebook platform hands in its callback manager, and the game opens the share board.
 */
public class UMSocialController {
	private static Activity mActivity;
	/**
	 * An empty array, not null: openShare before selectPlatforms shows an empty board instead of
	 * failing on length.
	 */
	private static SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
	private static CallbackManager mFacebookCallbackManager;

	public static void initSocialSDK(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * The platforms the board shows, in this order.
	 */
	public static void selectPlatforms(SHARE_MEDIA[] platforms)
	{
		mPlatforms = platforms;
	}

	/**
	 * Keeps the Facebook platform's callback manager (the platform hands it every activity result).
	 */
	public static void setFacebookCallback(CallbackManager callbackManager)
	{
		mFacebookCallbackManager = callbackManager;
	}

	/**
	 * The game's share: opens the board with the selected platforms on the UI thread. The content
	 * is the string settings share_title (a mail's subject), share_text and share_link. Nothing
	 * happens before initSocialSDK.
	 */
	public static void openShare()
	{
		// Read once into a local, so the Runnable uses the activity seen at call time even if
		// initSocialSDK changes it before it runs.
		final Activity activity = mActivity;
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("UMSocialController", "openShare platforms=" + mPlatforms.length);
					// A missing share setting comes back as "", so the share goes out with that
					// part empty.
					new ShareBoard(activity, mPlatforms, ApplicationInfo.getInfoByKey("share_title"),
							ApplicationInfo.getInfoByKey("share_text"), ApplicationInfo.getInfoByKey("share_link")).show();
				}
			});
		}
	}
}
