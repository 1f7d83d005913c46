/*
 * The ad stand-ins' shared placeholder screen (none of the ad SDKs is shipped here): what a shown ad
 * puts up, a dialog in the network's own solid colour (so the networks are told apart) with a word
 * on it. show(...) is the usual one: a full-screen ad has a Close button; a banner is a strip at the
 * bottom that leaves the game playable. A click on the ad's area is the ad's click, and the dialog's
 * going, however it goes, is the ad's close. A stand-in whose screen has more (other buttons, a
 * different close) builds it with new AdScreen(...), addButton and show(onClose).
 */
package com.seltenix.stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {
    /** How long a placeholder video runs; closing it sooner leaves it not fully watched. */
    public static final long VIDEO_MILLIS = 3000;

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout box;

    /**
     * The placeholder, not up yet and without buttons: word on a full-screen dialog in color. A click
     * on the ad's area runs onClick; with onClick null the area takes no clicks.
     */
    public AdScreen(Context context, String word, int color, final Runnable onClick) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        box.addView(text);
        if (onClick != null) {
            box.setOnClickListener(v -> onClick.run());
        }
    }

    /** Puts up the usual placeholder (see the header) and answers its dialog. */
    public static Dialog show(Context context, String word, int color, boolean banner, Runnable onClick, Runnable onClose) {
        AdScreen screen = new AdScreen(context, word, color, onClick);
        if (!banner) {
            screen.addCloseButton();
        }
        Dialog dialog = screen.show(onClose);
        if (banner) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density));
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }

    public Dialog dialog() {
        return dialog;
    }

    /** Adds a button labelled label below what is on the placeholder already. */
    public Button addButton(String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        box.addView(button);
        return button;
    }

    /** Adds the Close button, which takes the placeholder down. */
    public Button addCloseButton() {
        return addButton("Close", v -> dialog.dismiss());
    }

    /** Puts the placeholder up; its going runs onClose. Answers its dialog. */
    public Dialog show(final Runnable onClose) {
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
