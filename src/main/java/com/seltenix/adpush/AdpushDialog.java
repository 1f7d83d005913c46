/*
 * Builds a title-less dialog in code: the ad image over a row of two equal-width buttons whose
 * text ids come from Builder. display supplies the bitmap and url after creation. The image and
 * the positive button open that url and report the click to AdpushAgent; the negative button only
 * dismisses. show asks the agent to pause the game, and dismiss asks it to resume only if the
 * dialog was showing.
 */
package com.seltenix.adpush;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The cross-promotion dialog: the ad image over two buttons. Tapping the image or the positive
 * button opens the ad's url and tells the agent (which closes the dialogs); the negative button
 * closes it. The game is paused while it shows.
 */
public class AdpushDialog extends Dialog {
	private final ImageView mImage;
	/**
	 * Null until display is called; openAd uses whichever url was set last.
	 */
	private String mUrl;

	private AdpushDialog(Context context, int negativeTextId, int positiveTextId) {
		super(context);
		// Window features must be requested before setContentView, which comes at the end of the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mImage = new ImageView(context);
		// Lets the image keep its aspect ratio, so at full width its height follows the bitmap's
		// shape.
		mImage.setAdjustViewBounds(true);
		mImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAd();
			}
		});
		root.addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		// Zero width with weight 1 for each button splits the row's width evenly between the two.
		buttons.addView(button(context, negativeTextId, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(context, positiveTextId, new View.OnClickListener() {
			public void onClick(View v) {
				openAd();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	static Button button(Context context, int textId, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(textId);
		button.setOnClickListener(listener);
		return button;
	}

	/** Opens the ad's url outside the game. */
	static void openUrl(Context context, String url) {
		// NEW_TASK lets the view intent start from a context that is not an Activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void openAd() {
		openUrl(getContext(), mUrl);
		AdpushAgent.getInstance().onClickAdpushDialog();
	}

	public void display(Bitmap bitmap, String url) {
		mImage.setImageBitmap(bitmap);
		mUrl = url;
	}

	@Override
	public void show() {
		super.show();
		AdpushAgent.getInstance().pauseGameByDialog();
	}

	@Override
	public void dismiss() {
		// Read before super.dismiss, which clears it. Without this, dismissing a dialog that is
		// not showing would resume a game this dialog never paused, and a second dismiss would
		// resume twice.
		boolean showing = isShowing();
		super.dismiss();
		if (showing) {
			AdpushAgent.getInstance().resumeGameByDialog();
		}
	}

	public static class Builder {
		private final Context mContext;
		private int mNegativeTextId;
		private int mPositiveTextId;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setNegativeButton(int textId) {
			mNegativeTextId = textId;
			return this;
		}

		public Builder setPositiveButton(int textId) {
			mPositiveTextId = textId;
			return this;
		}

		public AdpushDialog create() {
			return new AdpushDialog(mContext, mNegativeTextId, mPositiveTextId);
		}
	}
}
