/*
 * Stand-in for play-services-location's LocationServices (the real AAR needs Google Play services
 * at run time): the entry point for the location settings client.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
