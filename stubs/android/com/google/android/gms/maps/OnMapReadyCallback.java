/*
 * Stand-in for play-services-maps' OnMapReadyCallback (the real AAR needs Google Play services at
 * run time): told by SupportMapFragment.getMapAsync when the stand-in GoogleMap is ready. No
 * nullability annotation, so Kotlin callers may override with GoogleMap or GoogleMap?.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
