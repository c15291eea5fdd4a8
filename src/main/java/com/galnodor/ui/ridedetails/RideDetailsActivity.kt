/*
 * Shows a finished or canceled ride: onCreate builds the presenter and asks it for the ride named
 * by the rideId extra, and the presenter answers through showRideDetails, showRideLocations,
 * showMessageLoadError and the other view methods. Ride data and the map can arrive in either
 * order, so both paths request the geo points. The rating bar either shows an earlier rating
 * read-only or asks for one, and a requested rating is passed to the presenter when the activity
 * is destroyed. Choosing three stars or more starts the Play in-app review, with a store-link
 * dialog as fallback.
 */
package com.galnodor.ui.ridedetails

import android.app.AlertDialog as PlatformAlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.config.RideStatusFactory
import com.galnodor.core.LogManager
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ridehelp.RideHelpActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter.RideInfo
import com.galnodor.utils.gone2
import com.galnodor.utils.runIfValid
import com.galnodor.utils.visible
import com.parse.ParseGeoPoint
import java.text.NumberFormat
import kotlin.math.min

class RideDetailsActivity : BaseActivity(), RideDetailsViewable, OnMapReadyCallback {
    private lateinit var presenter: RideDetailsPresenter
    /**
     * Set to true once a rating has been requested, which tells onDestroy to hand the bar's value
     * to the presenter for saving.
     */
    private var showAlertRating = false
    /**
     * Stays empty when the intent has no rideId extra, so copying or opening help then uses an
     * empty id.
     */
    private var rideId = ""

    private fun initViews() {
        // Loads the default photo into the driver image through Glide, cropped to a circle.
        // showRideDetails replaces it when the driver has a photo URL.
        runIfValid(this) {
            Glide.with(this@RideDetailsActivity).load(R.drawable.photo_perfil).circleCrop()
                    .into(findViewById<ImageView>(ViewIds.driverPhoto))
        }
        findViewById<Button>(ViewIds.backButton)?.run { this.setOnClickListener { onBackClick(this@RideDetailsActivity, it) } }
        findViewById<Button>(ViewIds.helpButton).run { this.setOnClickListener { onHelpClick(this@RideDetailsActivity, it) } }
        findViewById<ImageView>(ViewIds.copyIdButton).run { this.setOnClickListener { onCopyIdClick(this@RideDetailsActivity, it) } }
    }

    /**
     * Asks Play for review info. The result is handled asynchronously in onReviewRequestResult,
     * which either launches the review flow or falls back to the custom dialog.
     */
    private fun defineAppRatingAlert() {
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewRequestResult(manager, this@RideDetailsActivity, task) }
    }

    /**
     * If the review request fails, the app's own rating dialog is shown instead. If the launched
     * flow fails, only a message is shown.
     */
    private fun onReviewRequestResult(manager: ReviewManager, activity: RideDetailsActivity, task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnFailureListener { exception -> onReviewFlowFailed(activity, exception) }
        } else {
            activity.defineRatingDialog()
        }
    }

    private fun onReviewFlowFailed(activity: RideDetailsActivity, exception: Exception?) {
        activity.showMessage(R.string.activity_rating_in_app_failed)
    }

    private fun onBackClick(activity: RideDetailsActivity, view: View?) = activity.onBackPressed()
    private fun onHelpClick(activity: RideDetailsActivity, view: View?) {
        LogManager.log("help_center")
        // The presenter answers by calling showRideHelpView, which opens the help screen.
        activity.presenter.showRideHelpView()
    }

    private fun onCopyIdClick(activity: RideDetailsActivity, view: View?) {
        val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("ID", activity.rideId)
        clipboard.setPrimaryClip(clip)
        activity.showMessage(R.string.copied_successfully)
    }

    /**
     * Makes the bar visible and prompts with a toast. Callers set the bar to editable before
     * calling this.
     */
    private fun showRatingRequest() {
        runIfValid(this) {
            findViewById<RatingBar>(ViewIds.ratingBar)?.let { visible(it) }
            showAlertRating = true
            Toast.makeText(this, this.getString(R.string.activity_ride_details_please_rate_ride), Toast.LENGTH_SHORT).show()
        }
    }

    private var alertDialog: AlertDialog? = null
    private var map: GoogleMap? = null

    /**
     * Passes the stored rideId along with the presenter's ride info and status to the help
     * screen's intent factory.
     */
    override fun showRideHelpView(rideInfo: RideInfo, status: String?) {
        startActivity(RideHelpActivity.newIntent(this@RideDetailsActivity, rideId, rideInfo, status))
    }

    override fun showRideDetails(ride: Ride, driver: Driver?) {
        driver?.let { d ->
            findViewById<TextView?>(ViewIds.driverName)?.text = d.name
            findViewById<TextView?>(ViewIds.driverModel)?.text = d.model
            findViewById<TextView?>(ViewIds.driverPlate)?.text = d.plate
            // Without a photo URL, the default image set in initViews stays.
            d.photoUrl?.let { photoUrl ->
                runIfValid(this) {
                    Glide.with(this@RideDetailsActivity).load(photoUrl).circleCrop().placeholder(R.drawable.photo_perfil)
                            .into(findViewById<ImageView>(ViewIds.driverPhoto))
                }
            }
        }

        // All status, id, rating and total handling is skipped when the ride has no status object.
        val status = ride.status?.objectId
        if (status != null) {
            when (status) {
                RideStatusFactory.STATUS_FINISHED -> findViewById<TextView>(ViewIds.rideStatus).text = getString(R.string.activity_ride_details_status_finished)
                RideStatusFactory.STATUS_CANCELED,
                RideStatusFactory.STATUS_CANCELED_SECONDARY -> findViewById<TextView>(ViewIds.rideStatus).text = getString(R.string.activity_ride_details_status_canceled)
            }

            ride.objectId?.let {
                visible(findViewById<LinearLayout>(ViewIds.idInfoContainer))
                findViewById<TextView>(ViewIds.rideIdInfo).run { text = getString(R.string.activity_ride_help_ride_id_info_label, it) }
            }

            // Decides the bar's state from the passenger rating number. No number means the ride
            // is unrated, so input is requested. A zero on a finished ride also requests input.
            // Any other value is shown read-only, for example 4 gives four filled stars. The
            // result is false when there is no rating object, or when the bar view is missing in
            // the read-only case.
            var showRatingBar: Boolean = if (ride.ratingObject != null) {
                val ratingUser = ride.ratingObject?.getNumber("avaliacao_passageiro_mototaxista")
                if (ratingUser == null) {
                    findViewById<RatingBar>(ViewIds.ratingBar).setIsIndicator(false)
                    showRatingRequest()
                    true
                } else if (ratingUser == 0 && status == RideStatusFactory.STATUS_FINISHED) {
                    findViewById<RatingBar?>(ViewIds.ratingBar)?.setIsIndicator(false)
                    showRatingRequest()
                    true
                } else {
                    findViewById<RatingBar?>(ViewIds.ratingBar)?.let { rb ->
                        rb.rating = ratingUser.toFloat()
                        rb.setIsIndicator(true)
                        visible(rb)
                        true
                    } ?: false
                }
            } else false

            // When there is nothing to show, finished rides still ask for a rating and every other
            // status hides the bar.
            if (!showRatingBar) {
                if (status == RideStatusFactory.STATUS_FINISHED) {
                    findViewById<RatingBar>(ViewIds.ratingBar).setIsIndicator(false)
                    showRatingRequest()
                } else findViewById<RatingBar?>(ViewIds.ratingBar)?.let { gone2(it) }
            }

            // Uses the device's default locale, so both the symbol and the separators follow the
            // user's settings.
            val currencyInstance = NumberFormat.getCurrencyInstance()

            if (ride.fare != null) {
                findViewById<TextView>(ViewIds.rideTotal).text = currencyInstance.format(ride.fare?.toDouble() ?: 0.00)
            } else if (status == RideStatusFactory.STATUS_CANCELED || status == RideStatusFactory.STATUS_CANCELED_SECONDARY) {
                findViewById<TextView>(ViewIds.rideTotal).text = if (ride.fareString.isNotBlank()) currencyInstance.format(ride.fareString.toDouble()) else getString(R.string.activity_ride_details_ride_no_total)
            } else {
                findViewById<TextView>(ViewIds.rideTotal).text = getString(R.string.activity_ride_details_ride_no_total)
            }

            // Registered after any rating value has been set above, so showing an earlier rating
            // does not trigger this listener during this call. A value of 3.0 or higher starts the
            // review request, for example 3 stars does and 2.5 does not.
            findViewById<RatingBar>(ViewIds.ratingBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating >= 3) {
                    defineAppRatingAlert()
                }
            }
        }

        // Covers the case where the map became ready before the ride data. A null destinyMarker
        // means no locations have been drawn yet.
        if (map != null && destinyMarker == null) presenter.requestRideGeoPoints()
    }

    private fun onAlertOkClick(activity: RideDetailsActivity, p0: DialogInterface, p1: Int) {
        activity.onBackPressed()
    }

    private var destinyMarker: Marker? = null
    private var originMarker: Marker? = null

    override fun showRideLocations(origin: ParseGeoPoint?, destiny: ParseGeoPoint?) {
        // Only points that are present are added to the bounds. hasPoints stops the camera from
        // moving when neither point exists.
        val builder = LatLngBounds.Builder()
        var hasPoints = false
        if (origin != null) {
            hasPoints = true
            val originLatLng = LatLng(origin.latitude, origin.longitude)
            // The origin point gets the local icon and is stored in destinyMarker, so its null
            // check in showRideDetails tracks whether the origin was drawn.
            destinyMarker = map?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_local)).position(originLatLng))
            builder.include(originLatLng)
        }
        if (destiny != null) {
            hasPoints = true
            val destinyLatLng = LatLng(destiny.latitude, destiny.longitude)
            originMarker = map?.addMarker(MarkerOptions().position(destinyLatLng))
            builder.include(destinyLatLng)
        }

        // The bounds-fitting camera update is given the view's pixel size, so it is skipped while
        // the map view has no width or height.
        val mapIsZeroedLayout = mapFragment?.view?.width == 0 || mapFragment?.view?.height == 0

        if (!mapIsZeroedLayout && hasPoints) {
            val width = mapFragment?.view?.width ?: 0
            val height = mapFragment?.view?.height ?: 0
            val minSize = min(width, height).toDouble()
            // The padding is a quarter of the shorter side. For example, a 1080 by 800 view gives
            // a minimum of 800 and padding of 200 px.
            val padding = (minSize * 0.25).toInt()
            try {
                // zoom to the center first, then fit the bounds of all points
                this.map?.animateCamera(CameraUpdateFactory.newLatLngZoom(builder.build().center, 17f),
                        object : GoogleMap.CancelableCallback {
                            // The bounds are fitted only after the zoom animation finishes. If it
                            // is cancelled, the camera stays at the center at zoom 17.
                            override fun onFinish() {
                                map?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding))
                            }

                            override fun onCancel() {
                            }
                        })
            } catch (exp: Exception) {
                exp.printStackTrace()
            }
        }
    }

    private var mapFragment: SupportMapFragment? = null

    override fun showMessageLoadError() {
        Log.d("MainActivity", "showMessageLoadError: ")
        // Skipped while the activity is finishing or a dialog is already visible, which avoids
        // stacking duplicates. It cannot be cancelled, so OK, which goes back, is the only way
        // out.
        if (!isFinishing && alertDialog?.isShowing != true) alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.activity_ride_details_no_ride_data_dialog_title))
                .setMessage(getString(R.string.activity_ride_details_no_ride_data_dialog_message))
                .setPositiveButton(getString(R.string.master_ok)) { p0, p1 -> onAlertOkClick(this@RideDetailsActivity, p0, p1) }
                .setCancelable(false)
                .show()
    }

    /**
     * Nothing on screen needs resetting when the presenter clears the ride.
     */
    override fun clearRideDetails() = Unit

    override fun enableHelpButton() {
        // The help button is shown only when the presenter enables it.
        findViewById<Button?>(ViewIds.helpButton)?.let { visible(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_details)
        // Created before initViews, because the help button's handler reaches the presenter.
        presenter = RideDetailsPresenter(this, mobAppsApplication.appConfigCloud)
        initViews()
        // The ride is requested only when the extra exists, and rideId is stored for the copy and
        // help actions.
        intent.getStringExtra("rideId")?.let {
            presenter.requestRideData(it)
            rideId = it
        }

        val fragmentById = supportFragmentManager.findFragmentById(R.id.raceMap)
        mapFragment = fragmentById as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    override fun onDestroy() {
        // The rating is read before super.onDestroy, and only when input was requested.
        if (showAlertRating) presenter.checkRatingSave(findViewById<RatingBar>(ViewIds.ratingBar).rating)
        super.onDestroy()
    }

    override fun onMapReady(map: GoogleMap?) {
        this.map = map
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_maps))
        // Covers the case where the ride data arrived before the map. The presenter answers
        // through showRideLocations.
        presenter.requestRideGeoPoints()
    }

    private fun defineRatingDialog() {
        val dialog: PlatformAlertDialog = LottieAlertDialog.Builder(this, DialogTypes.TYPE_QUESTION)
                .setTitle(getString(R.string.rate_liked_app_title))
                .setDescription(getString(R.string.rate_liked_app_body))
                .setPositiveText(getString(R.string.rate_ok))
                .setNegativeText(getString(R.string.rate_no_thanks))
                .setPositiveListener(object : ClickListener {
                    override fun onClick(dialog: LottieAlertDialog) {
                        // Opens the Play Store app by market URI first. If no activity handles
                        // that, it falls back to the web store page for the same package.
                        val appPackageName = packageName
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                        }
                        dialog.dismiss()
                    }
                })
                .setNegativeListener(DismissClickListener())
                .build()
        // Not cancellable, so the user must choose one of the two buttons to close it.
        dialog.setCancelable(false)
        dialog.show()
    }

    companion object {
        const val TAG = "RideDetailsActivity"
    }
}
