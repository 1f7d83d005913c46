package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener {
    final a b;
    final SnsPlatform a_4;

    b(a board, SnsPlatform platform) {
        this.b = board;
        this.a_4 = platform;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA media;
        // The board is dismissed before the network check, so it closes even when the share is
        // refused.
        b.c.dismiss();
        media = this.a_4.mPlatform;

        // SMS is the only platform exempt from this check; every other platform needs a network
        // before the share goes ahead.
        if (!DeviceConfig.isNetworkAvailable(b.b) && media != SHARE_MEDIA.SMS) {
            // without a network only SMS can still be used
            Toast.makeText(b.b, "Your network is not available, please check your network connection...", Toast.LENGTH_SHORT).show();
        } else {
            // The tapped platform and its media type are handed back to the owning board, which
            // performs the share.
            a.access$3200(b, a_4, media);
        }
    }
}
