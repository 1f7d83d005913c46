/*
 * Stand-in for Vungle's AdConfig (the SDK is not shipped here): the settings of a play. The
 * incentivized cancel dialog's texts are what the placeholder asks before a video closes early
 * (see VunglePub); sound and orientation are kept with no other use in the placeholder.
 */
package com.vungle.publisher;

public class AdConfig {
    boolean soundEnabled = true;
    Orientation orientation = Orientation.autoRotate;
    String cancelTitle;
    String cancelBody;
    String cancelCloseText;
    String cancelKeepWatchingText;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setIncentivizedCancelDialogTitle(String title) {
        cancelTitle = title;
    }

    public void setIncentivizedCancelDialogBodyText(String body) {
        cancelBody = body;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
        cancelCloseText = text;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
        cancelKeepWatchingText = text;
    }
}
