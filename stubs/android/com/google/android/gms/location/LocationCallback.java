/*
 * Stand-in for play-services-location's LocationCallback (the real AAR needs Google Play services
 * at run time): receives the fixes FusedLocationProviderClient.requestLocationUpdates delivers.
 * No nullability annotation on the parameter, so Kotlin subclasses may override with
 * LocationResult or LocationResult? (core/LocationManager2 uses LocationResult?).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
