/*
 * Stand-in for StartApp's Ad (the SDK is not shipped here): what an ad tells its listeners of a
 * failed load or show. Reads no data file.
 */
package com.startapp.android.publish;

public abstract class Ad {
    String errorMessage;
    AdDisplayListener.NotDisplayedReason notDisplayedReason;

    public String getErrorMessage() {
        return errorMessage;
    }

    public AdDisplayListener.NotDisplayedReason getNotDisplayedReason() {
        return notDisplayedReason;
    }
}
