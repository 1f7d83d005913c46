package com.umeng.socialize.shareboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share board: a popup at the bottom of the screen with one button per platform, its word under
 * its plain icon. A tap goes to ShareBoardClickListener, which closes the board and hands the platform
 * back to share(), which makes the share with Android's own share intents.
 */
public class ShareBoard {
    final Activity activity;
    final PopupWindow popup;
    private final String subject;
    private final String text;
    private final String link;

    public ShareBoard(Activity activity, SHARE_MEDIA[] platforms, String subject, String text, String link) {
        this.activity = activity;
        this.subject = subject;
        this.text = text;
        this.link = link;
        float density = activity.getResources().getDisplayMetrics().density;
        // 48 dp in pixels; at density 2.0 the icon is 96 px square. The cast drops any fraction.
        int iconSize = (int) (48 * density);
        // 8 dp; at density 2.0 it is 16 px, and the drawable padding below is half, 8 px.
        int padding = (int) (8 * density);
        GridLayout grid = new GridLayout(activity);
        // Five buttons per row; a sixth platform starts a second row.
        grid.setColumnCount(5);
        grid.setPadding(padding, padding, padding, padding);
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform platform = media.toSnsPlatform();
            ColorDrawable icon = new ColorDrawable(platform.mIconColor);
            // setCompoundDrawables uses the drawable's bounds as they are, so without them the
            // colour square would have no size.
            icon.setBounds(0, 0, iconSize, iconSize);
            TextView button = new TextView(activity);
            button.setText(platform.mShowWord);
            button.setTextColor(Color.DKGRAY);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setCompoundDrawables(null, icon, null, null);
            button.setCompoundDrawablePadding(padding / 2);
            // Each button gets its own listener holding this board and its platform.
            button.setOnClickListener(new ShareBoardClickListener(this, platform));
            grid.addView(button);
        }
        // Full width, as tall as the grid; the last argument makes the popup focusable, so it
        // takes the input while shown.
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background, a tap outside the board closes it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show() {
        // Anchored to the decor view, so it shows over the whole activity at its bottom edge.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The share to media: SMS opens the messaging app with the text, EMAIL the mail app with the
     * subject and the text, the others send the text and the link to that platform's app.
     */
    static void share(ShareBoard board, SnsPlatform platform, SHARE_MEDIA media) {
        Intent intent;
        if (media == SHARE_MEDIA.SMS) {
            // ACTION_SENDTO with the bare smsto: scheme is answered only by messaging apps; the
            // recipient is left to the user.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", board.text);
        } else if (media == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, board.subject);
            intent.putExtra(Intent.EXTRA_TEXT, board.text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Text and link joined by one space; a null link would show as "null".
            intent.putExtra(Intent.EXTRA_TEXT, board.text + " " + board.link);
            // Limits the intent to that one app; when it isn't installed startActivity throws and
            // the toast below shows.
            intent.setPackage(packageOf(media));
        }
        try {
            board.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(board.activity, platform.mShowWord + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /** The app that takes a share to media. */
    private static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            // Both WEIXIN entries go to the same app.
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            case QZONE:
                return "com.qzone";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            case TWITTER:
                return "com.twitter.android";
            // Every media not listed goes to this package, SMS and EMAIL included, though share
            // never asks for them.
            default:
                return "com.instagram.android";
        }
    }
}
