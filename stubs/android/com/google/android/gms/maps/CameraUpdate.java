/*
 * Stand-in for play-services-maps' CameraUpdate (the real AAR needs Google Play services at run
 * time): an opaque camera change made by CameraUpdateFactory, applied by GoogleMap.moveCamera /
 * animateCamera to the camera position the map keeps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        /** The new position from the current one; density is the screen's pixels per dp. */
        CameraPosition apply(CameraPosition current, float density);
    }

    private final Change change;
    private final String description;

    CameraUpdate(Change change, String description) {
        this.change = change;
        this.description = description;
    }

    CameraPosition apply(CameraPosition current, float density) {
        return change.apply(current, density);
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}
