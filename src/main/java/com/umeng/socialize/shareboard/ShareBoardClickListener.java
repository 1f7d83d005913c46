/*
 * Handles a tap on one platform entry of the share board. The board's popup is dismissed first.
 * Then the tapped platform's media type either goes to ShareBoard.share together with the board
 * and platform, or, when DeviceConfig reports no network and the media is not SMS, only a short
 * warning toast appears.
 */
package com.umeng.socialize.shareboard;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

class ShareBoardClickListener implements View.OnClickListener {
    final ShareBoard board;
    final SnsPlatform platform;

    ShareBoardClickListener(ShareBoard board, SnsPlatform platform) {
        this.board = board;
        this.platform = platform;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA media;
        board.popup.dismiss();
        media = this.platform.mPlatform;

        if (!DeviceConfig.isNetworkAvailable(board.activity) && media != SHARE_MEDIA.SMS) {
            // without a network only SMS can still be used
            Toast.makeText(board.activity, "Your network is not available, please check your network connection...", Toast.LENGTH_SHORT).show();
        } else {
            ShareBoard.share(board, platform, media);
        }
    }
}
