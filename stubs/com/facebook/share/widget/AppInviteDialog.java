/*
 * Stand-in for the Facebook SDK's AppInviteDialog (the invite service can't be reached here): the
 * invite always can show, and shows as a plain dialog carrying its app link and preview image URL.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends")
                .setMessage("App link: " + content.getApplinkUrl() + "\nPreview image: " + content.getPreviewImageUrl())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
