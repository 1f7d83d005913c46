/*
 * Replacement for the Umeng share SDK's SnsPlatform: a share-board entry, the platform it shares
 * to and what its button shows (a word and the colour of its plain icon).
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
    public String mShowWord;
    public int mIconColor;

    public SnsPlatform(SHARE_MEDIA platform, String showWord, int iconColor) {
        mPlatform = platform;
        mShowWord = showWord;
        mIconColor = iconColor;
    }
}
