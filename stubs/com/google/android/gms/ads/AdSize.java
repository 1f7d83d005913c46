/*
 * Stand-in for Google Mobile Ads' AdSize (the SDK is not shipped here): the banner size the project
 * names. Reads no data file.
 */
package com.google.android.gms.ads;

/**
 * Its smart banner is 50 dp high on every screen, unlike the SDK's, whose height follows the
 * screen.
 */
public final class AdSize {
    /** The screen's full width (-1), 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
