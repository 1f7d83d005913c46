/*
 * Stand-in for Facebook Audience Network's AdSize (the SDK is not shipped here): the banner size
 * the project names. Reads no data file.
 */
package com.facebook.ads;

public final class AdSize {
    /** The screen's full width, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
