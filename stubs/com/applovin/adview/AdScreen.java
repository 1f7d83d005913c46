/*
 * Part of the AppLovin stand-in (the SDK is not shipped here): the placeholder a shown ad puts up,
 * a dialog in a solid colour with a word on it. A full-screen ad has a Close button; a banner is a
 * strip at the bottom that leaves the game playable. A click on the ad's area is the ad's click.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdScreen {
    /** How long a placeholder video runs; closing it sooner leaves it not fully watched. */
    static final long VIDEO_MILLIS = 3000;

    private AdScreen() {
    }

    static Dialog show(Context context, String word, boolean banner, final Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(0, 120, 200));
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        box.addView(text);
        box.setOnClickListener(v -> onClick.run());
        if (!banner) {
            Button close = new Button(context);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            box.addView(close);
        }
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        if (banner) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density));
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }
}
