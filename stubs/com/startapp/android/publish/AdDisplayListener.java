/*
 * Stand-in for StartApp's AdDisplayListener (the SDK is not shipped here): the events of a shown
 * ad. Reads no data file.
 */
package com.startapp.android.publish;

public interface AdDisplayListener {
    enum NotDisplayedReason {
        AD_NOT_READY
    }

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
