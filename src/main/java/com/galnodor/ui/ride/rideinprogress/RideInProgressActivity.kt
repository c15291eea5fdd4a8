/*
 * Tracks an ongoing ride on a Google map: it draws the driver's route as a grey line with a black
 * line animated over it, moves a car marker along that route, and shows the remaining time and
 * distance, waypoint markers, dialogs and a boarding countdown. startOldMarkerAnimation asks the
 * presenter for the driver's location every 15 s, and each position that arrives through
 * onLocationDriverUpdate moves the car, trims the route from its start, drops reached waypoints
 * and, when the driver is off the route, asks the presenter for a new one, which comes back
 * through showPolyLine. The route (polyLineList) and its totals (distanceCar,
 * secondsDriverToDestiny) are shared by the drawing, ETA and cancel-event code. They survive
 * recreation through the instance-state bundle, and onMapReady redraws them once the map exists.
 * The camera keeps the passenger, destination and car markers in view until the user drags the
 * map, and the recenter button turns this back on.
 */
package com.galnodor.ui.ride.rideinprogress

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.LogManager
import com.galnodor.config.RideStatusFactory
import com.galnodor.config.Waypoint
import com.galnodor.branding.NotificationConfig
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.Service
import com.galnodor.services.ForegroundService
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.utils.ActionTimerTask
import com.galnodor.utils.Debounce
import com.galnodor.utils.LottieDialog
import com.galnodor.utils.MapHelper
import com.galnodor.utils.MarkerBuilder
import com.galnodor.utils.ResUtils
import com.galnodor.utils.gone
import com.galnodor.utils.isValid
import com.galnodor.utils.millisecondsLaterDo
import com.galnodor.utils.visible
import com.galnodor.utils.zoomImageFromThumb
import com.parse.ParseGeoPoint

import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

open class RideInProgressActivity : BaseActivity(), RideInProgressViewable, OnMapReadyCallback,
    GoogleMap.OnCameraMoveStartedListener {

    companion object {
        const val TAG = "RideInProgressActivity"
        const val ACTION_NEW_MESSAGE_CHAT = "ACTION_NEW_MESSAGE_CHAT"
    }

    /**
     * Only ever set to true, so the background "driver on the way" notification fires at most once
     * per activity instance.
     */
    private var arrivalNotified = false

    /**
     * The polling task and its Timer are created together in startOldMarkerAnimation and cancelled
     * and nulled together in stopOldMarkerAnimation.
     */
    private var taskDriverLocationUpdate: TimerTask? = null

    private var timer: Timer? = null

    private var dialogDriverData: AlertDialog? = null
    /**
     * Set when the driver dialog is first shown and carried through the saved instance state, so
     * after recreation the dialog is not shown again.
     */
    private var dialogDriverIsShow: Boolean = false
    private var dialogConfirmationCode: AlertDialog? = null
    private var dialogSecondRace: AlertDialog? = null
    private var dialogNewMessage: AlertDialog? = null
    private var dialogBoardingFee : AlertDialog? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Markers for waypoints 0 and 1 of the ride. Each is removed and set to null once the driver
     * comes within 20 m of it.
     */
    private var firstWaypointMarker: Marker? = null
    private var lastWaypointMarker: Marker? = null

    @JvmField protected var map: GoogleMap? = null
    @JvmField protected var mapLoaded: Boolean = false
    /**
     * Where the car marker last moved from. It stays null until the first location update arrives,
     * and onMapReady uses it to rebuild the markers after a restore.
     */
    @JvmField protected var oldDriverPosition: ParseGeoPoint? = null
    @JvmField protected var nextDriverPosition: ParseGeoPoint? = null
    /**
     * The grey line holds the full route from showPath. The black line is the overlay that grows
     * over it, and updatePolyline later sets both to the remaining points.
     */
    @JvmField protected var greyPolyLine: Polyline? = null
    @JvmField protected var blackPolyline: Polyline? = null

    /**
     * The passenger's pickup point. setupIconsMap falls back to the ride origin when it is null,
     * and it is the route target while the status is on the way or boarding.
     */
    @JvmField protected var userPosition: ParseGeoPoint? = null
    /**
     * Position of the pending waypoint. It is passed to requestPolyLine, and
     * checkSecondRaceDestination clears it once the driver is within 200 m.
     */
    @JvmField protected var secondRideDestination: LatLng? = null

    @JvmField protected var carMarker: Marker? = null
    @JvmField protected var secondRideDestinationMarker: Marker? = null
    /**
     * Created only once, the first time a location update arrives while the status is past on the
     * way and boarding.
     */
    private var destinyMarker: Marker? = null
    @JvmField protected var userMarker: Marker? = null
    @JvmField protected var vehicleColor: String? = null
    @JvmField protected var ride: Ride? = null
    @JvmField protected var service: Service? = null
    lateinit var presenter: RideInProgressPresenter
    @JvmField protected var mapFragment: SupportMapFragment? = null
    @JvmField protected var category: NotificationConfig? = null

    /**
     * Remaining route points, with the car's snapped position first. updateCarLocation drops
     * passed points from the front. It is null when there is no route, for example just after
     * switching to the destination phase.
     */
    @JvmField protected var polyLineList: ArrayList<LatLng>? = null
    @JvmField protected var distanceText: String? = null
    @JvmField protected var timeText: String? = null

    @JvmField protected var secondsDriverToDestiny = 0

    /**
     * Total route length in metres from the last showPolyLine. calculateTimeToOrigin uses it as
     * the divisor when it scales the route time.
     */
    @JvmField protected var distanceCar = 0

    @JvmField protected var countDownTimer: CountDownTimer? = null

    /**
     * True while a new-route request is outstanding, which stops a request on every location
     * update. showPolyLine and onResume clear it.
     */
    @JvmField protected var polylineIsUpdate = false
    private var expansiveIsClick = false
    /**
     * Set by a user drag of the map. While it is true, updateCamera does nothing, until the
     * recenter button clears it.
     */
    private var mapIsScrollable = false

    /**
     * The String argument is ignored, and callers pass TAG. Both lines get the same points, so
     * after the first trim the black line fully covers the remaining grey route. A null or empty
     * route empties both lines.
     */
    private val updatePolyline = Debounce().debounce<String> { _ ->
        val points = if (polyLineList.isNullOrEmpty()) arrayListOf() else polyLineList!!
        blackPolyline?.points = points
        greyPolyLine?.points = points
    }

    /**
     * A null list does nothing, and an empty list removes both lines. Otherwise it fits the camera
     * to every route point, replaces the two lines (old ones are removed first so they are not
     * stacked), and starts an animator whose value grows the black line over the grey one.
     */
    private fun showPath(input: ArrayList<LatLng>?) {
        if (input != null) {
            if (input.size > 0) {
                val builder = LatLngBounds.Builder()
                for (point in input) {
                    builder.include(point)
                }
                val width = resources.displayMetrics.widthPixels
                val height = resources.displayMetrics.heightPixels
                // The padding is a quarter of the shorter screen side, for example 1080 × 2340 px
                // gives 270 px. The same formula is used in updateCamera.
                val minMetric = Math.min(width, height)
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (minMetric * 0.25).toInt())
                map?.animateCamera(cameraUpdate)

                val lineOptions = PolylineOptions()
                lineOptions.color(Color.GRAY)
                lineOptions.width(7f)
                lineOptions.addAll(input)
                greyPolyLine?.remove()
                greyPolyLine = map?.addPolyline(lineOptions)
                val blackLineOptions = PolylineOptions()
                blackLineOptions.color(Color.BLACK)
                blackLineOptions.width(7f)
                blackPolyline?.remove()
                // The black line starts with no points, and animatePolylineProgress fills it frame
                // by frame.
                blackPolyline = map?.addPolyline(blackLineOptions)
                userMarker?.setAnchor(0.5f, 0.5f)
                destinyMarker?.setAnchor(0.5f, 0.5f)
                MapHelper.createPolylineAnimator().apply {
                    addUpdateListener { value ->
                        animatePolylineProgress(value)
                    }
                    start()
                }
            } else {
                greyPolyLine?.remove()
                blackPolyline?.remove()
            }

        }

    }

    /**
     * The animator's value is read as an Int percentage of the grey line's points. For example,
     * 200 points at 37 % gives index 74, and the black line takes points 0 to 73 (subList's end is
     * exclusive). At 100 it takes the whole line.
     */
    private fun animatePolylineProgress(animation: ValueAnimator) {
        val percentage = animation.animatedValue as Int
        val size = greyPolyLine?.points?.size ?: 0
        val index = (size * (percentage / 100.toFloat())).toInt()
        blackPolyline?.points = greyPolyLine?.points?.subList(0, index)
    }

    /**
     * Moves the car marker to the route point nearest the new fix, rotates it toward that point,
     * and cuts the passed part off the route. The very first fix only seeds oldDriverPosition.
     * Every call ends by refitting the camera.
     */
    private fun updateCarLocation(latitude: Double, longitude: Double, angle: Double) {
        Log.d(TAG, "updateCarLocation:")

        nextDriverPosition = ParseGeoPoint(latitude, longitude)

        val driverPosition = LatLng(latitude, longitude)

        // Set up the map markers once
        if (carMarker == null) {
            // setupIconsMap clears the whole map. When there is no route, the marker is not built
            // and stays null.
            polyLineList?.firstOrNull()?.let { point ->
                setupIconsMap(ParseGeoPoint(point.latitude, point.longitude))
            }
            carMarker?.setAnchor(0.5f, 0.5f)
            carMarker?.rotation = angle.toFloat()
        }

        // With no earlier position there is nothing to animate from, so the first fix is only
        // recorded.
        if (oldDriverPosition == null) {
            oldDriverPosition = ParseGeoPoint(latitude, longitude)
        } else {
            val index = MapHelper.getIndexOnPath(polyLineList, driverPosition)
            Log.d(TAG, "index :$index polyLineList.size:${polyLineList?.size} ")

            carMarker?.let { marker ->
                val currentPosition =  when {
                    // An index above 0 snaps the car onto the route. Any other index falls back to
                    // the raw coordinates and also leaves the route untrimmed below.
                    index > 0 && polyLineList != null -> polyLineList!![index]
                    else -> LatLng(latitude, longitude)
                }
                // Skips the move when the marker already sits on the target, so no zero-length
                // bearing is computed and no duplicate track point is logged.
                marker.takeIf {
                    currentPosition != null &&
                    ((it.position.latitude != currentPosition!!.latitude ||
                            it.position.longitude != currentPosition.longitude))
                }?.run {
                    setAnchor(0.5f, 0.5f)
                    rotation = when {
                        // An angle of exactly 0.0 gives rotation 0, which points the marker north,
                        // instead of a bearing computed from the marker's current position.
                        angle == 0.0 -> angle.toFloat()
                        else -> MapHelper.getBearing(position, currentPosition!!)
                    }
                    // Records the marker's position before the animation starts, that is, the
                    // point it is leaving.
                    oldDriverPosition = ParseGeoPoint(position.latitude, position.longitude)
                    presenter.addTrackPoint(ride?.objectId, currentPosition!!, "displayedPositions")
                    MapHelper.animateMarker(marker, currentPosition)
                }
            }

            polyLineList = when {
                // Keeps the point at index and everything after it. For example, 120 points with
                // index 30 leaves 90 points, starting at the car's snapped position.
                index > 0 && polyLineList != null -> polyLineList!!.slice(index..polyLineList!!.size-1).run {
                    ArrayList(this)
                }
                else -> polyLineList
            }
            updatePolyline.invoke(TAG)
        }
        updateCamera()
    }

    /**
     * Prefers the length of the remaining route, treated as kilometres. Without a route it uses
     * the straight-line distance from start to the driver, and -1 when start is null. It then
     * writes the "time | distance" text and may post the arrival notification.
     */
    private fun updateDriverDistance(start: ParseGeoPoint?, end: ParseGeoPoint) {
        Log.d(TAG, "updateDriverDistance:")
        val calculatedDistance = polyLineList?.let { MapHelper.getPathDistance(it) } ?: run {
            start?.distanceInKilometersTo(end) ?: -1.0
        }

        Log.d(TAG, "updateDriverDistance distance:$calculatedDistance")
        val timeString = calculateTimeToOrigin(calculatedDistance * 1000)
        val distanceString = formatDistanceToString(calculatedDistance * 1000)
        val text = "$timeString | $distanceString"
        val textWaypoint: TextView? = findViewById(Ids.ViewIds.rideTimeDistanceText)
        if (textWaypoint != null) {
            textWaypoint.text = text
        }

        // capturing the status of the race
        val status = getApp().passengerPrefs.getLastRideStatus()
        val rideData = ride

        if (rideData != null && calculatedDistance < 1.5 &&
            status == RideStatusFactory.STATUS_ON_THE_WAY && !arrivalNotified) {
            // The notification, and the flag that blocks repeats, only happen while the app is in
            // the background, so crossing 1.5 km in the foreground does not use up the single
            // notification.
            if (!MobAppsApplication.isForeground) {
                getApp().let {
                    val rideId = rideData.objectId
                    AppNotificationManager.driverOnTheWay(this, it, rideId)
                    arrivalNotified = true
                }
            }
        }
    }

    /**
     * Scales the route's total time by the share of the route distance given. For example, a 6000
     * m, 900 s route with 2000 m left gives 2000 × 900 / 6000 / 60 = 5 mins. The division is in
     * Double, and 0 / 0 gives NaN, which is shown as 0.
     */
    private fun calculateTimeToOrigin(distance: Double?): String {
        Log.d(TAG, "calculateTimeToOrigin")
        val int = distance ?: 0.0
        val calculus = int * secondsDriverToDestiny / distanceCar / 60
        Log.d(TAG,"calculateTimeToOrigin result:$calculus")
        return "${"%.0f".format(if (calculus.isNaN()) 0.0 else calculus)} mins"
    }

    /**
     * When there is no pending waypoint it does nothing. Within 200 m of it, it forgets the
     * waypoint and removes its marker, so later route requests no longer pass it.
     */
    private fun checkSecondRaceDestination(driverLatitude: Double, driverLongitude: Double) {
        Log.d(TAG, "checkSecondRaceDestination lat:$driverLatitude lng:$driverLongitude")

        if (secondRideDestination == null)
            return

        val driverPosition = ParseGeoPoint(driverLatitude, driverLongitude)

        val raceDestination = ParseGeoPoint(secondRideDestination!!.latitude,
                                            secondRideDestination!!.longitude)

        val distanceInKilometers = driverPosition.distanceInKilometersTo(raceDestination)

        val distanceInMeters = distanceInKilometers * 1000
        if (distanceInMeters <= 200) {
            secondRideDestination = null
            secondRideDestinationMarker?.remove()
            secondRideDestinationMarker = null
        }
    }

    /**
     * Returns null while the map is not ready. A non-null waypoint is required, because the !!
     * throws on null.
     */
    private fun configMarkerForWaypoint(waypoint: LatLng?) : Marker? {
        val googleMap = map ?: return null

        return googleMap.addMarker(MarkerOptions()
            .position(waypoint!!)
            .anchor(0.5f, 0.5f)
            .flat(true)
            .icon(MapHelper.bitmapDescriptorFromResource(this, R.drawable.waypoint_location)))
    }

    /**
     * Turns metres into whole kilometres with %.0f, which rounds half up: 1499 m gives "1 km" and
     * 1500 m gives "2 km".
     */
    private fun formatDistanceToString(distance: Double?): String  {
        val kilometers = (distance ?: 0.0) / 1000
        Log.d(TAG, "formatDistanceToString:$kilometers")
        val formatted = "%.0f".format(kilometers)
        return "${formatted.replace(",", ".")} km"
    }

    /**
     * Reverses showCancelLoading: it hides the spinner and brings the cancel button back.
     */
    private fun hideCancelLoading() {
        val anim: LottieAnimationView? = findViewById(Ids.ViewIds.cancelLoadingAnimation)
        if (anim != null)
            gone(anim)
        val raceCancelButton : TextView? = findViewById(Ids.ViewIds.raceCancelButton)
        if (raceCancelButton != null)
            visible(raceCancelButton)
    }

    /**
     * Slides the info drawer down by two thirds of its height over one second, or back to 0, and
     * swaps the arrow icon. A 600 px drawer moves 400 px.
     */
    private fun toggleExpansive(view: View) {
        Log.d(TAG, " toggleExpansive.setOnClickListener :")
        val infoDrawer: RelativeLayout? = findViewById(Ids.ViewIds.infoDrawer)

        infoDrawer?.apply {
            val margin = height

            animate().apply {
                duration = 1000
                if (!expansiveIsClick) {
                    val y = 2f * margin / 3
                    translationY(y)
                    val expansiveIcon : AppCompatImageView =
                        this@RideInProgressActivity.findViewById(Ids.ViewIds.toggleExpansive)
                    expansiveIcon.setImageResource(R.drawable.ic_arrow_drop_up_24)
                } else {
                    val expansiveIcon : AppCompatImageView =
                        this@RideInProgressActivity.findViewById(Ids.ViewIds.toggleExpansive)
                    expansiveIcon.setImageResource(R.drawable.spinner_arrow_24dp)
                    translationY(0F)
                }
            }
            // The flag flips as soon as the animation starts, so a second tap during the animation
            // reverses it.
            expansiveIsClick = !expansiveIsClick
        }
    }

    private fun onSecondRaceButtonClick(view: View) {
        showSecondRaceAlert()
    }

    /**
     * Turns camera following back on and snaps to the markers at once.
     */
    private fun onRecenterClick(view: View) {
        mapIsScrollable = false
        updateCamera()
    }

    /**
     * SphericalUtil gives the distance in metres. A waypoint is taken as reached, and its marker
     * removed, when the driver is within 20 m.
     */
    private fun removeWaypointByDistance(waypoint: Marker, driverPosition: LatLng): Boolean {
        val distance = SphericalUtil.computeDistanceBetween(waypoint.position, driverPosition)
        val distanceInMeters = distance / 1000 * 1000
        if (distanceInMeters <= 20) {
            waypoint.remove()
            return true
        }
        return false
    }

    /**
     * Zooms the tapped thumbnail into the full-screen image view inside the activity's root
     * layout.
     */
    private fun openDriverPhotoFullscreen(thumbView: AppCompatImageView, driverPhotoUrl: String, view: View) {
        val imageView: ImageView = findViewById(Ids.ViewIds.expandedClientImageView)
        val imageContainer: RelativeLayout = findViewById(Ids.ViewIds.trafficActivityRootView)

        val photoUri =  Uri.parse(driverPhotoUrl)
        thumbView.zoomImageFromThumb(imageView, imageContainer, photoUri)
    }

    /**
     * Rebuilds the map from scratch: after clearing it, it adds the car marker at positionDriver
     * (if an icon exists), the waypoint destination marker, and the pickup marker while the status
     * is on the way or boarding. It returns early while the map is not ready.
     */
    protected fun setupIconsMap(positionDriver: ParseGeoPoint) {
        Log.d(TAG, "setupIconsMap:")
        val googleMap = map ?: return

        // The lines are hidden so that onLocationDriverUpdate sees isVisible == false and redraws
        // the route through showPath after the clear.
        blackPolyline?.isVisible = false
        greyPolyLine?.isVisible = false

        // clear() removes every marker and line on the map.
        googleMap.clear()

        getMarkerIcon()?.let { icon ->
            carMarker = googleMap.addMarker(
                MarkerOptions().icon(icon)
                .position(LatLng(positionDriver.latitude, positionDriver.longitude)).flat(true))
        }

        if (secondRideDestination != null) {
            secondRideDestinationMarker = googleMap.addMarker(MarkerOptions()
                .title(getString(R.string.activity_traffic_second_race_marker_message))
                .position(secondRideDestination!!)
                .anchor(0.5f, 0.5f)
                .flat(true)
                .icon(MapHelper.bitmapDescriptorFromResource(this, R.drawable.ic_my_location)))
            secondRideDestinationMarker?.showInfoWindow()
            // The waypoint label is shown at first and hidden 15000 ms later.
            millisecondsLaterDo(15000) {
                secondRideDestinationMarker?.hideInfoWindow()
            }
        }

        val status = getApp().passengerPrefs.getLastRideStatus()
        // Statuses are compared ignoring case.
        if (status.equals(RideStatusFactory.STATUS_ON_THE_WAY, true) ||
                status.equals(RideStatusFactory.STATUS_BOARDING, true)) {

            // A position restored from saved state takes precedence over the ride's origin.
            if (userPosition == null)
                userPosition = ride?.getOrigin()

            userPosition?.let {
                userMarker = googleMap.addMarker(MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_local))
                    .position(LatLng(it.latitude, it.longitude)))
            }
        }

        updateCamera()
    }


    override fun startForegroundService(rideId: String) {
        ForegroundService.start(getApp(), rideId)
    }

    protected fun showCancelLoading() {
        val raceCancelButton : TextView? = findViewById(Ids.ViewIds.raceCancelButton)
        if (raceCancelButton != null)
            gone(raceCancelButton)
        val anim: LottieAnimationView? = findViewById(Ids.ViewIds.cancelLoadingAnimation)
        if (anim != null)
            visible(anim)
    }


    /**
     * Requires a non-empty name, car and plate, and a loaded category. Because dialogDriverData is
     * kept after dismissal and dialogDriverIsShow is only set to true, the dialog appears at most
     * once per instance, and restored state stops it after recreation as well.
     */
    fun showDialogAlertDriverWay(driverName: String?, driverPhotoUrl: String?,
                                 car: String?, plate: String?) {

        if (driverName.isNullOrEmpty() || car.isNullOrEmpty() || plate.isNullOrEmpty())
            return

        isValid {

            if (category == null)
                return@isValid

            if (dialogDriverData != null || dialogDriverIsShow)
                return@isValid

            val modal = LottieDialog(this, layoutInflater).builder()
            val alertModal = modal.setLayout(R.layout.dialog_data_driver)

            val photo = alertModal.findViewById<ImageView>(R.id.dialogDriverPhoto)
            val title = alertModal.findViewById<TextView>(R.id.dialogTitle)
            title.text = category?.getLabel(R.array.traffic_race_driver_on_the_way_two_multi) ?: ""
            alertModal.findViewById<TextView>(R.id.dialogDriverName).text = driverName
            alertModal.findViewById<TextView>(R.id.dialogDriverCar).text =
                getString(R.string.traffic_dialog_driver_car, car)
            alertModal.findViewById<TextView>(R.id.dialogDriverPlate).text =
                getString(R.string.traffic_dialog_driver_plate, plate)

            if (!driverPhotoUrl.isNullOrEmpty()) {
                // The placeholder default photo is shown while the driver photo loads.
                Glide.with(this).load(driverPhotoUrl).circleCrop()
                    .placeholder(R.drawable.photo_perfil).into(photo)
            } else {
                Glide.with(this).load(R.drawable.photo_perfil).circleCrop().into(photo)
            }

            alertModal.findViewById<Button>(R.id.dialogDriverPositiveBtn).setOnClickListener {
                dialogDriverData?.dismiss()
            }

            dialogDriverIsShow = true
            dialogDriverData = modal.create()
            dialogDriverData?.show()
        }
    }

    /**
     * Does nothing while an earlier confirmation-code dialog is still showing. Otherwise it builds
     * a new non-cancelable one whose only button dismisses it.
     */
    fun showDialogConfirmationCode()
    {
        isValid {

            if (dialogConfirmationCode != null && dialogConfirmationCode!!.isShowing)
                return@isValid

            dialogConfirmationCode = AlertDialog.Builder(this).create()

            dialogConfirmationCode!!.setCancelable(false)
            dialogConfirmationCode!!.setTitle(resources.getString(R.string.activity_confirmation_code_dialog_title))
            dialogConfirmationCode!!.setMessage(resources.getString(R.string.activity_confirmation_code_dialog_description))
            dialogConfirmationCode!!.setButton(
                AlertDialog.BUTTON_NEUTRAL, getString(R.string.traffic_race_ok)
            )
            { dialog, _ ->
                dialog?.dismiss()
            }

            dialogConfirmationCode!!.show()
        }
    }

    /**
     * Releases any earlier player before creating a new one, so only one is held at a time.
     * MediaPlayer.create returns null on failure, and then nothing plays. Exceptions from the
     * audio setup are printed and not rethrown.
     */
    override fun alertNewRideSound() {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(this, R.raw.beep)
        try {
            mediaPlayer?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(
                        AudioManager.STREAM_MUSIC).build())
                } else {
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                }

                isLooping = false

                start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any showing message dialog with a new one, whose positive button opens the chat
     * with this driver. The new dialog closes itself after 10000 ms.
     */
    protected fun showDialogOfNewMessage(driver: Driver) {

        if (isFinishing) {
            return
        }

        isValid {

            dialogNewMessage?.apply {
                if (isShowing) {
                    dismiss()
                }
            }

            val alertDialogBuilder = AlertDialog.Builder(this).apply {
                setCancelable(false)
                setTitle(getString(R.string.activity_main_new_message_on_chat_title))
                setMessage(getString(R.string.activity_main_new_message_on_chat))
                setPositiveButton(getString(R.string.activity_main_new_message_open_chat_label)) { _, _ ->
                    dialogNewMessage?.dismiss()
                    startActivity(ChatActivity.newIntent(this@RideInProgressActivity, driver))
                }
                setNegativeButton(getString(R.string.main_ok)) { _, _ ->
                    dialogNewMessage?.dismiss()
                }
            }
            dialogNewMessage = alertDialogBuilder.create()
            dialogNewMessage?.show()
            // The local copy makes the delayed dismiss close only the dialog opened here, not a
            // newer one stored in dialogNewMessage later.
            val shownDialog = dialogNewMessage

            millisecondsLaterDo(10000) {
                shownDialog?.dismiss()
            }
        }
    }

    /**
     * Stops any running poll first, so only one task runs. schedule(task, 0, 15000) runs it at
     * once and then every 15000 ms on the Timer's own thread, not the main thread.
     */
    override fun startOldMarkerAnimation() {
        Log.d(TAG, "startOldMarkerAnimation:")
        stopOldMarkerAnimation()

        taskDriverLocationUpdate = ActionTimerTask {
            Log.d(TAG, "taskDriverLocationUpdate:")
            presenter.requestDriverLocation()
        }

        timer = Timer()
        timer!!.schedule(taskDriverLocationUpdate, 0, 15000)
    }

    /**
     * The second-race button is made visible on every call. The dialog is only built when none is
     * showing, and its button has no listener, so tapping it just closes the dialog.
     */
    fun showSecondRaceAlert() {
        Log.d(TAG, "showSecondRaceAlert:")

        isValid {
            val secondRaceButton: FloatingActionButton? = findViewById(Ids.ViewIds.secondRaceButton)
            if (secondRaceButton != null)
                visible(secondRaceButton)

            if (dialogSecondRace != null && dialogSecondRace!!.isShowing)
                return@isValid

            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme).apply {
                setCancelable(false)
                setTitle(getString(R.string.activity_traffic_second_race_title))
                setMessage(getString(R.string.activity_traffic_second_race_message))
                setPositiveButton(getString(R.string.activity_traffic_second_race_action_label), null)
            }

            dialogSecondRace = builder.create()
            dialogSecondRace?.show()
        }
    }

    fun hideSecondRaceButton() {
        Log.d(TAG, "hideSecondRaceButton:")
        val raceButton : FloatingActionButton? = findViewById(Ids.ViewIds.secondRaceButton)

        if (raceButton != null) {
            gone(raceButton)
        }
    }

    /**
     * Stores a new route and its totals, shows the "time | distance" text, and draws the route
     * through showPath. Given time and distance strings are kept for later redraws. Otherwise the
     * text is computed from the full distance, which gives the total minutes, for example 900 s
     * gives "15 mins".
     */
    override fun showPolyLine(
        paint: Boolean,
        polyLine: ArrayList<LatLng>?,
        time: String?,
        distance: String?,
        distanceInMeters: Int?,
        timeInSeconds: Int?
    ) {
        // Cleared before the paint check, so any reply, even one that is not drawn, allows later
        // route requests.
        polylineIsUpdate = false

        if (!paint)
            return

        Log.d(TAG, "showPolyLine : $timeInSeconds | $distanceInMeters")

        distanceCar = distanceInMeters ?: 0
        // timeInSeconds is stored as the route's total seconds, and calculateTimeToOrigin divides
        // by it.
        secondsDriverToDestiny = timeInSeconds ?: 0

        val text = if (time != null && distance != null) {
                            timeText = time
                            distanceText = distance
                            "$timeText | $distanceText"
                        } else {
                            "${calculateTimeToOrigin(distanceInMeters?.toDouble())} | " +
                                    formatDistanceToString(distanceInMeters?.toDouble())
                        }

        val textWaypoint: TextView? = findViewById(Ids.ViewIds.rideTimeDistanceText)
        if (textWaypoint != null) {
            textWaypoint.text = text
        }

        polyLineList = polyLine

        showPath(polyLineList)
    }

    /**
     * Shows the boarding layout and restarts the countdown, replacing a running one, with the text
     * updated each second as m:ss. For example, 125000 ms left shows "2:05". The layout stays
     * visible when the countdown ends.
     */
    override fun showBoardingCount(time: Long) {

        Log.d(TAG, "showBoardingCount: time:$time")
        val layout: LinearLayout? = findViewById(Ids.ViewIds.boardingCountLayout)
        if (layout != null)
            visible(layout)

        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                isValid { }
            }

            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished
                val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
                val seconds = TimeUnit.MILLISECONDS.toSeconds(time) % 60

                val textBoardingWaypoint: TextView? = findViewById(Ids.ViewIds.boardingCountText)
                if (textBoardingWaypoint != null) {
                    textBoardingWaypoint.text = "%d:%02d".format(minutes.toInt(), seconds.toInt())
                }
            }
        }

        countDownTimer?.start()
    }

    fun alertSound() {
    }

    /**
     * presenter is lateinit, and reading it before assignment throws, so it is checked first.
     */
    fun releasePresenter() {
        if (this::presenter.isInitialized)
            presenter.release()
    }

    /**
     * Moves the camera without animation to fit the pickup, destination and car markers. It does
     * nothing when the map view is missing, not yet measured, or the user has dragged the map.
     * With no markers, build() throws IllegalStateException, which is caught and printed.
     */
    open fun updateCamera() {
        if (mapFragment?.view == null || mapIsScrollable) {
            return
        }

        if (mapFragment?.view?.width == 0 || mapFragment?.view?.height ==0) {
            return
        }

        val latlngBuilder = LatLngBounds.Builder()

        userMarker?.apply {
            latlngBuilder.include(position)
        }

        destinyMarker?.apply {
            latlngBuilder.include(position)
        }

        carMarker?.apply {
            latlngBuilder.include(position)
        }

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val minMetric = Math.min(width, height)
        val padding = (minMetric * 0.25).toInt()

        try {
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(),
                width, height, padding)

            map?.moveCamera(cameraUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the boarding-time-exceeded dialog unless one is already showing. Its OK button has no
     * listener and simply closes it.
     */
    override fun showBoardingTimeLimit() {
        Log.d(TAG, "showBoardingTimeLimit:")
        isValid { context ->
            if (dialogBoardingFee?.isShowing == true)
                return@isValid

            dialogBoardingFee = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.activity_traffic_boarding_time_overflow_title)
                .setMessage(R.string.activity_traffic_boarding_time_overflow_message)
                .setPositiveButton(getString(R.string.main_ok), null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Brings the cancel button back before showing the error, so the user can retry.
     */
    override fun showCancelError() {
        hideCancelLoading()
        super.showErrorMessage(R.string.traffic_race_cancel_message_error)
    }

    /**
     * Worked example: 437 s gives 437 / 60 / 5 ≈ 1.46, then ceil gives 2, times 5 gives "10.0".
     * 1234 m gives ceil(246.8) × 5 = "1235.0". Double.toString keeps the ".0".
     */
    protected fun sendCancelEvent() {
        // minutes rounded up to the nearest multiple of 5
        val time = (ceil(secondsDriverToDestiny.toDouble() / 60/5) * 5).toString()
        // distance rounded up to the nearest multiple of 5
        val distance = (ceil(distanceCar.toDouble()/ 5) * 5).toString()

        Log.d(TAG, "sendCancelEvent: time:$time distance:$distance")
        LogManager.log("race_canceled_passanger", mapOf(Pair("time", time), Pair("distance", distance)))
    }

    /**
     * Adds markers only for the first two waypoints not yet arrived, and later waypoints are
     * ignored. The marker fields let onLocationDriverUpdate remove them and mark arrival.
     */
    override fun showWaypointsMarkers(waypoints: List<Waypoint>) {
        Log.d(TAG, "showWaypointsMarkers: waypoints=$waypoints")

        if (waypoints.isNotEmpty() && !waypoints.get(0).hasArrived) {
            secondRideDestination = LatLng(waypoints.get(0).lat, waypoints.get(0).lng)
            firstWaypointMarker = configMarkerForWaypoint(secondRideDestination)
            firstWaypointMarker?.showInfoWindow()
        }

        // When both waypoints are unvisited, the second one overwrites secondRideDestination. The
        // field ends up holding the last unvisited of the first two waypoints.
        if (waypoints.size >= 2 && !waypoints.get(1).hasArrived) {
            secondRideDestination = LatLng(waypoints.get(1).lat, waypoints.get(1).lng)
            lastWaypointMarker = configMarkerForWaypoint(secondRideDestination)
            lastWaypointMarker?.showInfoWindow()
        }
    }

    /**
     * Loads a circle-cropped photo, and tapping it opens the same URL full screen.
     */
    protected fun setDriverPhoto(url: String) {
        val driverPhoto: AppCompatImageView? = findViewById(Ids.ViewIds.driverPhoto)
        driverPhoto?.apply {
            Glide.with(this@RideInProgressActivity).load(url).circleCrop()
                .placeholder(R.drawable.photo_perfil).into(this)
            setOnClickListener { openDriverPhotoFullscreen(this, url, it) }
        }
    }

    /**
     * Needs the content view to be set already. The toggle and recenter views are non-null types,
     * so either missing from the layout throws, while the second-race button is optional.
     */
    fun initViews() {

        val expansiveLayout : AppCompatImageView = findViewById(Ids.ViewIds.toggleExpansive)
        expansiveLayout.setOnClickListener { toggleExpansive(it) }

        val secondRaceButton : ImageButton? = findViewById(Ids.ViewIds.secondRaceButton)
        secondRaceButton?.setOnClickListener { onSecondRaceButtonClick(it) }

        val recenterBtn : FloatingActionButton = findViewById(Ids.ViewIds.recenterButton)
        recenterBtn.setOnClickListener { onRecenterClick(it) }
    }

    /**
     * The icon is chosen in order: the service's own marker image (when the feature flag is on and
     * the image is non-empty), then the icon for the vehicle colour, then the category logo, then
     * null. An exception in the first two steps is printed, and the code falls through to the
     * logo.
     */
    protected fun getMarkerIcon(): BitmapDescriptor? {
        var icon: BitmapDescriptor? = null
        try {
            Log.d(TAG, "getMarkerIcon:")
            val haveAirplayerFeature = getApp().appConfigCloud.hasServiceIconFeature()

            if (haveAirplayerFeature) {
                if (service?.getMarkerImage()?.isNotEmpty() == true) {
                    return BitmapDescriptorFactory
                        .fromBitmap(ResUtils.stringToBitmap(service?.getMarkerImage()))
                }
            }

            if(!vehicleColor.isNullOrEmpty()) {
                return MapHelper
                    .bitmapDescriptorFromResource(this,
                        MapHelper.getVehicleIconRes(this, vehicleColor!!, service?.isAlternativeIcon()))
            }
        } catch (oE: Exception) {
            oE.printStackTrace()
        }

        return category?.let { BitmapDescriptorFactory.fromResource(it.getLogo()) } ?: icon
    }

    /**
     * Looks up the vehicle drawable for the category and the lower-cased colour. It returns null
     * below API 21.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    protected fun getServiceCategory(color: String, category: NotificationConfig): Drawable? {
        val id = ResUtils.getResVehicle(this, category, color.lowercase(Locale.ROOT))

        var drawable: Drawable? = null
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getDrawable(id)
        }

        return drawable
    }

    /**
     * Can be called when nothing is scheduled, because the null-safe calls then do nothing.
     */
    fun stopOldMarkerAnimation() {
        Log.d(TAG, "stopOldMarkerAnimation:")
        timer?.purge()
        timer?.cancel()
        taskDriverLocationUpdate?.cancel()
        timer = null
        taskDriverLocationUpdate = null
    }

    /**
     * Logs the cancel event while the route totals are still set, stops polling and the foreground
     * service, then opens the cancel screen with the ride id and finishes this activity.
     */
    override fun showCancelView(rideId: String) {
        sendCancelEvent()

        stopOldMarkerAnimation()

        val intent = Intent(this, CancelRideActivity::class.java)
        intent.putExtra("rideId", rideId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        ForegroundService.stop(this)
        startActivity(intent)
        finish()
    }

    /**
     * Handles each driver fix in order: it records a track point, moves the car, clears a reached
     * waypoint destination and waypoint markers, picks the route target, requests a new route if
     * needed, and refreshes the distance text.
     */
    override fun onLocationDriverUpdate(latitude: Double, longitude: Double, angle: Double) {
        Log.d(TAG, "onLocationDriverUpdate: lat:$latitude lng:$longitude")

        val driverLatLng = LatLng(latitude, longitude)

        presenter.addTrackPoint(ride?.objectId, driverLatLng, "driverPosition")

        updateCarLocation(latitude, longitude, angle)

        checkSecondRaceDestination(latitude, longitude)

        firstWaypointMarker?.let { waypoint ->
            if (removeWaypointByDistance(waypoint, driverLatLng)) {
                firstWaypointMarker = null
                // Index 0 matches firstWaypointMarker, because showWaypointsMarkers built that
                // marker from waypoints[0], and index 1 matches lastWaypointMarker.
                ride?.getWaypoints()?.get(0)?.hasArrived = true
            }
        }

        lastWaypointMarker?.let { waypoint ->
            if (removeWaypointByDistance(waypoint, driverLatLng)) {
                lastWaypointMarker = null
                ride?.getWaypoints()?.get(1)?.hasArrived = true
            }
        }

        val status = getApp().passengerPrefs.getLastRideStatus()

        // During the on-the-way and boarding statuses the target is the passenger. After them it
        // is the ride's destination.
        val origin = if (status.equals(RideStatusFactory.STATUS_ON_THE_WAY, true) ||
                         status.equals(RideStatusFactory.STATUS_BOARDING, true) ) {
                userPosition
            } else {
                // remove polyLine from origin to destiny
                val destination = ride?.getDestination()
                if (destination != null && destinyMarker == null) {
                    // Dropping the route makes lineUpdate equal !polylineIsUpdate below, so a
                    // route to the destination is requested on this same fix when none is pending.
                    polyLineList = null
                    destinyMarker = map?.addMarker(MarkerBuilder(this)
                        .position(
                            LatLng(
                                destination.latitude,
                                destination.longitude
                            )
                        )
                        .title(ride?.getDestinationAddress() ?: "")
                        .icon(R.drawable.ic_destiny_24dp)
                        .build())
                }

                destination
            }

        // With a route: on the path (within 50 m, geodesic) or with a request pending gives no
        // request, and hidden lines are redrawn. Off the path with nothing pending gives a
        // request. With no route, a request is made unless one is pending.
        val lineUpdate = polyLineList?.let {
            val locationDriver = LatLng(latitude, longitude)

            // Checks whether the driver is within 50 meters of the current path
            val result = PolyUtil.isLocationOnPath(locationDriver, it,
                true, 50.0)
            Log.d(TAG, "Poly valid:$result polylineIsUpdate:$polylineIsUpdate")

             if (result || polylineIsUpdate) {
                 if (greyPolyLine?.isVisible == false || blackPolyline?.isVisible == false) {
                     showPath(it)
                 }
                 false
             } else {
                 true
             }

        } ?: !polylineIsUpdate
        // The flag is set before the request, so the following fixes do not request again until
        // showPolyLine or onResume clears it. Without a target, no request is made.
        if (lineUpdate && origin != null) {
            polylineIsUpdate = true
            Log.d(TAG, "Request new PolyLine")
            val currentPosition = LatLng(latitude, longitude)
            val initialPosition = LatLng(origin.latitude, origin.longitude)
            presenter.requestPolyLine(currentPosition, initialPosition, secondRideDestination, ride?.getWaypoints())
        }

        val currentDriverPosition = ParseGeoPoint(latitude, longitude)
        // A null origin leaves updateDriverDistance with the route length, or -1 when there is no
        // route.
        updateDriverDistance(origin, currentDriverPosition)
    }

    /**
     * Only gestures stop camera following. Moves made by updateCamera or showPath have other
     * reasons and are ignored.
     */
    override fun onCameraMoveStarted(i: Int) {
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mapIsScrollable = true
        }
    }

    /**
     * Stops the location polling and countdown, closes the second-race and message dialogs, and
     * releases the sound player before the base teardown.
     */
    override fun onDestroy(){
        stopOldMarkerAnimation()
        dialogSecondRace?.dismiss()
        dialogNewMessage?.dismiss()
        countDownTimer?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * Stores the map, applies the raw style (logging when it fails to parse), turns off the
     * built-in map controls, and listens for camera moves. It then replays state that arrived or
     * was restored before the map existed.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        Log.d(TAG, "onMapReady")
        map = googleMap
        mapLoaded = true

        val styleApplied = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
            this, R.raw.style_maps))
        if (!styleApplied) {
            Log.e("MapsActivityRaw", "Style parsing failed.")
        }

        map?.uiSettings?.apply {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
            isCompassEnabled = false
            isIndoorLevelPickerEnabled = false
            isMapToolbarEnabled = false
        }

        map?.setOnCameraMoveStartedListener(this)

        if (polyLineList != null && polyLineList!!.size > 0) {
            // showPolyLine is passed the stored totals, so they stay the same, and its pending
            // flag is cleared.
            showPolyLine(true, polyLineList!!, timeText, distanceText, distanceCar, secondsDriverToDestiny)
        }

        // Markers are rebuilt only when none exist yet, because setupIconsMap clears the whole
        // map.
        if (oldDriverPosition != null && carMarker == null) {
            setupIconsMap(oldDriverPosition!!)
        }
    }

    /**
     * Restores the dialog flag, the route totals, the route decoded from its encoded string, and
     * the driver and pickup positions. timeText and distanceText are not in the bundle, so on a
     * new instance the text is computed: 4200 m and 600 s give "10 mins | 4 km".
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        dialogDriverIsShow = savedInstanceState.getBoolean("dialogDriverIsShow", false)
        secondsDriverToDestiny = savedInstanceState.getInt("secondsDriverToDestiny", 0)
        distanceCar = savedInstanceState.getInt("distanceCar", 0)
        // Only a non-empty encoded string is decoded, and otherwise polyLineList keeps its current
        // value.
        if (savedInstanceState.containsKey("polyLineList")
            && savedInstanceState.getString("polyLineList") != null
            && savedInstanceState.getString("polyLineList")!!.isNotEmpty()) {

            polyLineList = ArrayList(
                PolyUtil
                    .decode(savedInstanceState.getString("polyLineList"))
            )
        }

        val text = if (timeText != null && distanceText != null) {
                            "$timeText | $distanceText"
                        } else {
                            "${calculateTimeToOrigin(distanceCar.toDouble())} | " +
                                    formatDistanceToString(distanceCar.toDouble())
                        }
        val textWaypoint: TextView? = findViewById(Ids.ViewIds.rideTimeDistanceText)
        if (textWaypoint != null) {
            textWaypoint.text = text
        }

        // getDouble returns 0.0 for a missing key, so both keys are checked before a position is
        // built.
        if (savedInstanceState.containsKey("driverLat") && savedInstanceState.containsKey("driverLng")) {
            oldDriverPosition = ParseGeoPoint(
                savedInstanceState.getDouble("driverLat"),
                savedInstanceState.getDouble("driverLng")
            )
        }
        if (savedInstanceState.containsKey("userLat") && savedInstanceState.containsKey("userLng")) {
            userPosition = ParseGeoPoint(
                savedInstanceState.getDouble("userLat"),
                savedInstanceState.getDouble("userLng")
            )
        }
    }

    /**
     * Clears the pending flag, so a route request that got no reply before the pause does not
     * block new requests.
     */
    override fun onResume() {
        super.onResume()
        polylineIsUpdate = false
    }

    /**
     * Keys match those read in onRestoreInstanceState. The route is stored with the encoded
     * polyline algorithm, which keeps coordinates to 5 decimal places. Positions are only written
     * when set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("secondsDriverToDestiny", secondsDriverToDestiny)
        outState.putInt("distanceCar", distanceCar)
        if (oldDriverPosition != null) {
            outState.putDouble("driverLat", oldDriverPosition!!.latitude)
            outState.putDouble("driverLng", oldDriverPosition!!.longitude)
        }
        if (userPosition != null) {
            outState.putDouble("userLat", userPosition!!.latitude)
            outState.putDouble("userLng", userPosition!!.longitude)
        }
        outState.putBoolean("dialogDriverIsShow", dialogDriverIsShow)
        polyLineList?.let { outState.putString("polyLineList", PolyUtil.encode(it)) }
        super.onSaveInstanceState(outState)
    }
}
