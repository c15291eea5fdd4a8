/*
 * Stand-in for play-services-maps' Gap (the real AAR needs Google Play services at run time): a
 * gap of the given length in pixels in a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        super(TYPE_GAP, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }

    @Override
    public String toString() {
        return "[Gap: length=" + length + "]";
    }
}
