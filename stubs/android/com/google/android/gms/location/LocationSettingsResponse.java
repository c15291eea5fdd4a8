/*
 * Stand-in for play-services-location's LocationSettingsResponse (the real AAR needs Google Play
 * services at run time): the success result of SettingsClient.checkLocationSettings. The callers
 * only receive it, so it carries nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
