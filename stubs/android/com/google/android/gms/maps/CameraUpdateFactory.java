/*
 * Stand-in for play-services-maps' CameraUpdateFactory (the real AAR needs Google Play services at
 * run time). Each update is worked out as the real map would: newLatLng keeps zoom, tilt and
 * bearing; newLatLngZoom sets target and zoom; newLatLngBounds(bounds, width, height, padding)
 * puts the camera on the bounds' centre in Web Mercator (the point shown in the middle of the
 * view) at the largest zoom at which the bounds fit in width x height pixels less the padding on
 * every side (256 dp tiles), with tilt and bearing reset to 0. GoogleMap clamps zoom to 2..21.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final double TILE_SIZE_DP = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(
                (current, density) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing),
                "newLatLng " + latLng);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(
                (current, density) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing),
                "newLatLngZoom " + latLng + " " + zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) throw new NullPointerException("bounds must not be null");
        return new CameraUpdate(
                (current, density) -> new CameraPosition(
                        mercatorCenter(bounds), fitZoom(bounds, width, height, padding, density), 0.0f, 0.0f),
                "newLatLngBounds " + bounds + " " + width + "x" + height + " padding " + padding);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 * Math.log((1.0 + sin) / (1.0 - sin));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(y)));
    }

    private static double longitudeSpan(LatLngBounds bounds) {
        double span = bounds.northeast.longitude - bounds.southwest.longitude;
        return span < 0 ? span + 360.0 : span;
    }

    static LatLng mercatorCenter(LatLngBounds bounds) {
        double y = (mercatorY(bounds.southwest.latitude) + mercatorY(bounds.northeast.latitude)) / 2.0;
        double lng = bounds.southwest.longitude + longitudeSpan(bounds) / 2.0;
        return new LatLng(inverseMercatorY(y), lng);
    }

    static float fitZoom(LatLngBounds bounds, int width, int height, int padding, float density) {
        double tile = TILE_SIZE_DP * (density > 0 ? density : 1.0f);
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        // Share of the world's width and (Mercator) height that the bounds cover.
        double xShare = longitudeSpan(bounds) / 360.0;
        double yShare = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Double.POSITIVE_INFINITY;
        if (xShare > 0) zoom = Math.min(zoom, log2(usableWidth / (tile * xShare)));
        if (yShare > 0) zoom = Math.min(zoom, log2(usableHeight / (tile * yShare)));
        return (float) Math.min(zoom, GoogleMap.MAX_ZOOM);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2.0);
    }
}
