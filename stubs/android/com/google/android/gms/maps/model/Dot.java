/*
 * Stand-in for play-services-maps' Dot (the real AAR needs Google Play services at run time): a
 * dot in a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(TYPE_DOT, null);
    }

    @Override
    public String toString() {
        return "[Dot]";
    }
}
