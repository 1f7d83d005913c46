/*
 * Stand-in for StartApp's VideoListener (the SDK is not shipped here): a rewarded video watched to
 * the end. Reads no data file.
 */
package com.startapp.android.publish.video;

public interface VideoListener {
    void onVideoCompleted();
}
