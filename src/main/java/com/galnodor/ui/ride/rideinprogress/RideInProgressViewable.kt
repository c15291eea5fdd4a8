package com.galnodor.ui.ride.rideinprogress

import com.galnodor.config.Waypoint
import com.google.android.gms.maps.model.LatLng

interface RideInProgressViewable {

    /** Follows the driver through the realtime connection of the foreground service. */
    fun startForegroundService(rideId: String)

    /** Follows the driver by polling the position instead. */
    fun startOldMarkerAnimation()

    fun alertNewRideSound()

    fun showCancelView(rideId: String)

    fun showCancelError()

    fun showBoardingCount(time: Long)

    fun showBoardingTimeLimit()

    fun onLocationDriverUpdate(latitude: Double, longitude: Double, angle: Double)

    /**
     * paint false means the route request failed; the texts and numbers are null then.
     */
    fun showPolyLine(
        paint: Boolean,
        polyLine: ArrayList<LatLng>?,
        time: String?,
        distance: String?,
        distanceInMeters: Int?,
        timeInSeconds: Int?
    )

    fun showWaypointsMarkers(waypoints: List<Waypoint>)
}
