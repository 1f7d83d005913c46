/*
 * Replacement for the Umeng share SDK's SHARE_MEDIA (the SDK is not available here): the share
 * platforms the game names, each with the word and the plain icon colour of its share-board button.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("WeChat", 0xFF2DC100),
    WEIXIN_CIRCLE("Moments", 0xFF4F9D2D),
    QQ("QQ", 0xFF12B7F5),
    QZONE("Qzone", 0xFFF5BE00),
    SINA("Weibo", 0xFFE6162D),
    FACEBOOK("Facebook", 0xFF3B5998),
    TWITTER("Twitter", 0xFF1DA1F2),
    SMS("SMS", 0xFF4CAF50),
    EMAIL("Email", 0xFF757575),
    INSTAGRAM("Instagram", 0xFFC13584);

    private final String showWord;
    private final int iconColor;

    SHARE_MEDIA(String showWord, int iconColor) {
        this.showWord = showWord;
        this.iconColor = iconColor;
    }

    /** What the share board shows for this platform. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this, showWord, iconColor);
    }
}
