/*
 * Stand-in for play-services-maps' BitmapDescriptor (the real AAR needs Google Play services at
 * run time): an opaque marker image made by BitmapDescriptorFactory. It keeps what it was made
 * from, readable through getResourceId()/getBitmap() (stand-in only; the real class has no public
 * members), so a test can tell which icon a marker got.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Stand-in only: the drawable resource it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in only: the bitmap it was made from, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null
                ? "BitmapDescriptor{bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{resourceId=0x" + Integer.toHexString(resourceId) + "}";
    }
}
