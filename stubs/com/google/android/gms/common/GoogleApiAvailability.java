/*
 * Stand-in for Google Play services' GoogleApiAvailability: the device's Play services are reported
 * available (the billing stand-in, com.android.trivialdrive.util.IabHelper, is always there).
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * This gives SUCCESS on every device, unlike the library, which checks the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
