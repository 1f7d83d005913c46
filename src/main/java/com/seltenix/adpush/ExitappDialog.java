/*
 * Builds the exit dialog in code: a window title, an ad image that takes no space until showBody,
 * and two equal-width buttons made with AdpushDialog.button. display sets the image and url, and
 * showBody reveals them, so the dialog can open without an ad. Tapping the ad goes through
 * AdpushDialog.openUrl and the agent's click report. The positive button reports to the agent,
 * then ActivityManager.appExit runs its exit listeners and finishes every activity. Unlike
 * AdpushDialog, showing or dismissing this one does not pause or resume the game.
 */
package com.seltenix.adpush;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltenix.frame.ui.ActivityManager;

/**
 * The exit dialog: a title, an ad body (hidden until showBody) and two buttons. The negative
 * button stays in the game; the positive one tells the agent and exits the app. Tapping the ad
 * opens its url and tells the agent, as the adpush dialog does.
 */
public class ExitappDialog extends Dialog {
	private final ImageView mBody;
	private String mUrl;

	private ExitappDialog(Context context, int titleId, int negativeTextId, int positiveTextId) {
		super(context);
		// Keeps the standard title bar, where AdpushDialog removes it.
		setTitle(titleId);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mBody = new ImageView(context);
		mBody.setAdjustViewBounds(true);
		// GONE rather than INVISIBLE, so no empty space is left above the buttons.
		mBody.setVisibility(View.GONE);
		mBody.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdpushDialog.openUrl(getContext(), mUrl);
				AdpushAgent.getInstance().onClickAdpushDialog();
			}
		});
		root.addView(mBody, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(AdpushDialog.button(context, negativeTextId, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(AdpushDialog.button(context, positiveTextId, new View.OnClickListener() {
			public void onClick(View v) {
				// Reported before appExit, which finishes the activities.
				AdpushAgent.getInstance().onClickExitappDialog();
				ActivityManager.getInstance().appExit();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public void display(Bitmap bitmap, String url) {
		mBody.setImageBitmap(bitmap);
		mUrl = url;
	}

	/**
	 * Only changes visibility; the picture shown is whatever display set last.
	 */
	public void showBody() {
		mBody.setVisibility(View.VISIBLE);
	}

	public static class Builder {
		private final Context mContext;
		private int mTitleId;
		private int mNegativeTextId;
		private int mPositiveTextId;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitleId = titleId;
			return this;
		}

		public Builder setNegativeButton(int textId) {
			mNegativeTextId = textId;
			return this;
		}

		public Builder setPositiveButton(int textId) {
			mPositiveTextId = textId;
			return this;
		}

		public ExitappDialog create() {
			return new ExitappDialog(mContext, mTitleId, mNegativeTextId, mPositiveTextId);
		}
	}
}
