/*
 * Stand-in for play-services-maps' Dash (the real AAR needs Google Play services at run time): a
 * dash of the given length in pixels in a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        super(TYPE_DASH, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }

    @Override
    public String toString() {
        return "[Dash: length=" + length + "]";
    }
}
