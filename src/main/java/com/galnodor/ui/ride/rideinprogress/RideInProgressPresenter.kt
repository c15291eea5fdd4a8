/*
 * Presenter for a ride in progress that drives a RideInProgressViewable. Network and database work
 * runs inside coroutines started with the Presenter base's launch, and every view update is posted
 * through runOnMainThread. startMarkerAnimation stores the rideId that requestDriverLocation and
 * requestPolyLine later read, so it must be called before those do their full work. SessionManager
 * holds state shared with other code: the in-progress and embarked flags, the current ride service
 * and the per-ride boarding counter. cancelRide hands the rows that addTrackPoint writes to the
 * Room database to RideManager.saveTrackingLog.
 */
package com.galnodor.ui.ride.rideinprogress

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.galnodor.core.RideManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.config.RideStatusFactory
import com.galnodor.data.SessionManager
import com.galnodor.config.Waypoint
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Track
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.utils.runOnMainThread
import com.parse.ParseCloud
import com.parse.ParseObject
import com.google.maps.android.PolyUtil
import java.util.Date
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class RideInProgressPresenter constructor(
        private val view: RideInProgressViewable,
        private val config: AppConfigCloud,
        private val session: SessionManager,
        private val dataBase: AppRoomDatabase
) : Presenter() {

    /**
     * Set only by startMarkerAnimation. While it is null, requestDriverLocation returns without
     * work and requestPolyLine never sends the unreached-waypoint list.
     */
    private var rideId: String? = null

    /**
     * Makes checkThePastBoardingTime show its notice once; only resetTimer lets it show again.
     */
    private var limitBoardingOverflow: Boolean = false

    companion object {
        const val TAG = "RideInProgressPresenter"
        const val TRACK_TYPE_DRIVER = "driverPosition"
        const val TRACK_TYPE_POLYLINE = "displayedPositions"
    }

    // Only the first two waypoints the driver has not reached yet are sent.
    private fun getWaypoints(waypoints: List<Waypoint>): ArrayList<MutableMap<String, Double>> {
        val waypointsArray = arrayListOf<MutableMap<String, Double>>()

        val waypoint1 = mutableMapOf<String, Double>()
        val waypoint2 = mutableMapOf<String, Double>()

        // The two checks are independent. With waypoints [reached, not reached, not reached], only
        // index 1 is sent. A third or later waypoint is never sent.
        if (waypoints.isNotEmpty() && !waypoints[0].hasArrived) {
            waypoint1["latitude"] = waypoints[0].lat
            waypoint1["longitude"] = waypoints[0].lng
            waypointsArray.add(waypoint1)
        }

        if (waypoints.size >= 2 && !waypoints[1].hasArrived) {
            waypoint2["latitude"] = waypoints[1].lat
            waypoint2["longitude"] = waypoints[1].lng
            waypointsArray.add(waypoint2)
        }

        return waypointsArray
    }

    fun startMarkerAnimation(rideId: String) {
        this.rideId = rideId

        launch {
            try {
                // A missing ride throws into the catch below, so it ends the same way as a fetch
                // failure: with the old marker animation.
                val ride = RideManager.getInstance().getRideById(rideId) ?: throw Exception("ride is null")
                Log.d(TAG, "startMarkerAnimation:")
                val statusId = ride.statusObject?.objectId

                // For STATUS_D nothing is started. For any other status, config.realTimeActive
                // chooses between the foreground service and the old animation.
                if (statusId != RideStatusFactory.STATUS_D) {
                    runOnMainThread {
                        if (config.realTimeActive) {
                            view.startForegroundService(rideId)
                        } else {
                            view.startOldMarkerAnimation()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.startOldMarkerAnimation() }
            }
        }
    }

    fun addTrackPoint(rideId: String?, location: LatLng, type: String) {
        Log.d(TAG, "addTrackPoint")
        // Uses the session's last ride id when none is passed. If both are null, the point is
        // dropped without any error.
        val id: String = rideId ?: (session.lastRideId ?: return)

        try {
            // Insert errors are only printed, so the caller never learns that a point was lost.
            dataBase.getTrackDao().insert(
                    Track(
                            lat = location.latitude,
                            lng = location.longitude,
                            timestamp = Date().time,
                            type = type,
                            rideId = id
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun alertSoundIsEnable() {
        if (session.isActiveSoundNotification) {
            view.alertNewRideSound()
        }
    }

    fun cancelRide(ride: Ride) {
        launch {
            try {
                // The status is read from the freshly fetched copy, so a change made on the server
                // is seen. Status E is then put on the passed ride object and saved.
                val rideFetch = ride.fetch<ParseObject>()
                val statusId = rideFetch.getParseObject("status")?.objectId
                Log.d(TAG, "cancelRide statusId:$statusId")
                // Only G or K is moved to E. A ride already in E only clears the session and shows
                // the cancel view, with no save and no tracking log. Any other status throws,
                // which shows the cancel error.
                if (statusId == RideStatusFactory.STATUS_G || statusId == RideStatusFactory.STATUS_K) {
                    ride.put("status", RideStatusFactory.createStatusE())
                    ride.save()

                    // The session is cleared only after save succeeds. If save throws, the ride
                    // still counts as in progress.
                    session.isRideInProgress = false
                    session.currentRideService = null
                    RideManager.getInstance().saveTrackingLog(ride.objectId, dataBase)

                    runOnMainThread { view.showCancelView(rideFetch.objectId) }
                } else if (statusId == RideStatusFactory.STATUS_E) {
                    session.isRideInProgress = false
                    session.currentRideService = null

                    runOnMainThread { view.showCancelView(rideFetch.objectId) }
                } else {
                    throw Exception("Not is possible to cancel the ride")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.showCancelError() }
            }
        }
    }

    fun checkBoardingFeeIsActive() {
        Log.d(TAG, "checkBoardingFeeIsActive:")

        launch {
            // -1 means no start time has been stored for this ride yet. The first call then stores
            // the current time and shows the full bonus.
            val startCounter = session.getBoardingCounter(session.lastRideId)

            Log.d(TAG, "checkBoardingFeeIsActive: startCounter:$startCounter")

            try {
                val boardingFee = config.boardingFee

                Log.d(TAG, "checkBoardingFeeIsActive: boardingFee:${boardingFee.active}")

                if (boardingFee.active) {
                    // bonus is in minutes. For example, bonus 5 gives 300000 ms. If 120000 ms have
                    // passed since the stored start, 180000 remains. Once 300000 ms or more have
                    // passed, 0 is shown.
                    var timer = (boardingFee.bonus * 60000).toLong()

                    if (startCounter != -1L) {
                        val finish = Date().time - startCounter

                        if (finish >= timer) {
                            timer = 0
                        } else {
                            timer -= finish
                        }
                    } else {
                        session.setBoardingCounter(Date().time, session.lastRideId)
                    }

                    // When the fee is inactive, the view gets no count at all.
                    runOnMainThread { view.showBoardingCount(timer) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkThePastBoardingTime() {
        if (!limitBoardingOverflow) {
            limitBoardingOverflow = true
            view.showBoardingTimeLimit()
        }
    }

    fun requestDriverLocation() {
        Log.d(TAG, "requestDriverLocation:")

        launch {
            val ride = rideId?.let {
                RideManager.getInstance().getRideById(it)
            } ?: return@launch

            // The id passed to Driver.getDriverById is read from the ride's rideObject. If it is
            // null, nothing is requested.
            val driverId = ride.rideObject?.objectId

            if (driverId != null) {
                val driver = Driver.getDriverById(driverId, listOf("localizacao"))

                driver?.location?.let {
                    Log.d(TAG, "requestDriverLocation: location:$it")
                    // The third argument is always 0.0 here.
                    runOnMainThread { view.onLocationDriverUpdate(it.latitude, it.longitude, 0.0) }
                }
            }
        }
    }

    /**
     * Lets the boarding-fee overdue notice be shown again.
     */
    fun resetTimer() {
        limitBoardingOverflow = false
    }

    /**
     * Cancels the requests still running; later requests run as before.
     */
    fun release() {
        coroutineContext.cancelChildren()
    }

    fun setRideStatusLocal() {
        // Only ever sets the flag to true. No method in this presenter sets it back to false.
        if (!session.isClientEmbarked) {
            session.isClientEmbarked = true
        }
    }

    fun requestPolyLine(driverPosition: LatLng, userPosition: LatLng, secondRideWaypoint: LatLng? = null, waypoints: List<Waypoint>? = null) {
        Log.d(TAG, "requestPolyLine:")

        launch {
            try {
                // Read once when the request starts. It decides both whether the unreached ride
                // waypoints are sent and whether their markers are shown.
                val showMarkers = session.isClientEmbarked

                val params = mutableMapOf<String, Any>(
                        "lat1" to driverPosition.latitude,
                        "lng1" to driverPosition.longitude,
                        "lat2" to userPosition.latitude,
                        "lng2" to userPosition.longitude
                )

                if (secondRideWaypoint != null) {
                    val destinations = arrayOf(mapOf("latitude" to secondRideWaypoint.latitude, "longitude" to secondRideWaypoint.longitude))
                    params["waypoints"] = Gson().toJson(destinations)
                }

                // This assignment overwrites any secondRideWaypoint entry, so only getWaypoints'
                // list is sent. If every waypoint is reached, that list is empty and serializes to
                // an empty JSON array.
                if (waypoints != null && waypoints.isNotEmpty() && rideId != null) {
                    if (showMarkers) {
                        val destinations = getWaypoints(waypoints)
                        params["waypoints"] = Gson().toJson(destinations)
                    }
                }

                // A null result returns without calling the view, so whatever polyline is already
                // shown stays.
                val polyline = ParseCloud.callFunction<HashMap<String, Any>>("getPolyline", params)
                        ?: return@launch

                var points: ArrayList<LatLng>? = null
                val overview = polyline["overviewPolyline"]?.toString()

                @Suppress("UNCHECKED_CAST")
                val markers = if (polyline.containsKey("points")) polyline["points"] as ArrayList<HashMap<String, Double>> else null
                val timeText = if (polyline.containsKey("timeText")) polyline["timeText"].toString() else null
                val distanceText = if (polyline.containsKey("distanceText") && polyline["distanceText"] != null) polyline["distanceText"].toString() else null
                // toString().toInt() accepts only whole-number text. Any other value throws into
                // the catch below, which reports a failed polyline.
                val distanceValue = if (polyline.containsKey("distance")) polyline["distance"].toString().toInt() else null
                val timeValue = if (polyline.containsKey("time")) polyline["time"].toString().toInt() else null

                // The encoded overview is preferred, and the raw points list is used only when it
                // is absent. Missing coordinates in that list become 0.0. If neither is present,
                // points stays null but the call still reports success.
                if (overview != null) {
                    points = ArrayList(PolyUtil.decode(overview))
                } else if (markers != null) {
                    points = ArrayList(markers.map {
                        val latitude = it["latitude"] ?: 0.0
                        val longitude = it["longitude"] ?: 0.0
                        LatLng(latitude, longitude)
                    })
                }

                runOnMainThread {
                    view.showPolyLine(true, points, timeText, distanceText, distanceValue, timeValue)

                    if (showMarkers && waypoints != null) {
                        view.showWaypointsMarkers(waypoints)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the view receives false with every other value null.
                runOnMainThread { view.showPolyLine(false, null, null, null, null, null) }
            }
        }
    }
}
