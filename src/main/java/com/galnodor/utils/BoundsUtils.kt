package com.galnodor.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.maps.android.SphericalUtil
import kotlin.math.sqrt

/**
 * The square centred on center whose sides lie radiusInMeters from it: the corners are
 * radius·√2 away, to the southwest and the northeast.
 */
fun createBoundsInMeters(center: LatLng, radiusInMeters: Int): RectangularBounds {
    val distanceFromCenterToCorner = radiusInMeters * sqrt(2.0)
    val southwestCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0)
    val northeastCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0)
    return RectangularBounds.newInstance(southwestCorner, northeastCorner)
}
