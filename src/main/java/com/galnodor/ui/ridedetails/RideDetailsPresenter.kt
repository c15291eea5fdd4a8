/*
 * Presents a ride's details: requestRideData loads a ride by id in a coroutine, caches it in the
 * ride field and passes it with its driver to the view on the main thread. The geo-point, rating
 * and help calls all read that cached ride, so they rely on requestRideData having loaded it
 * first. Ratings are stored as Parse objects, and the help view needs the current client's email.
 */
package com.galnodor.ui.ridedetails

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter
import com.galnodor.utils.Constants
import com.galnodor.utils.runOnMainThread
import com.parse.ParseObject
import kotlinx.coroutines.launch

class RideDetailsPresenter(private val view: RideDetailsViewable, private val config: AppConfigCloud) :
    Presenter() {

    companion object {
        const val TAG = "RideDetailsPresenter"
    }

    /**
     * Ride most recently fetched by requestRideData; null until a fetch returns one.
     */
    private var ride: Ride? = null

    fun checkRatingSave(rating: Float) {
        launch {
            try {
                ride?.run {
                    // Ratings of 0 or below are ignored, so nothing is saved for them.
                    if (rating > 0) {
                        val ratingObject = this@RideDetailsPresenter.ride?.ratingObject
                        if (ratingObject != null) {
                            // A rating is written only while the stored value is 0 or absent, so
                            // an earlier rating is never replaced.
                            if (ratingObject.getNumber("avaliacao_passageiro_mototaxista").let { it == null || it == 0 }) {
                                ratingObject.put("avaliacao_passageiro_mototaxista", rating)
                                ratingObject.save()
                            }
                        } else {
                            // With no rating object yet, the new rating is saved first, then
                            // attached to the ride and the ride saved, so the ride only links to a
                            // stored rating.
                            val newRatingObject = ParseObject.create(Constants.RATING_CLASS)
                            newRatingObject.put(Constants.RATING_KEY, rating)
                            newRatingObject.put("rideId", this.objectId)
                            newRatingObject.save()
                            this.ratingObject = newRatingObject
                            this.save()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed save or lookup is shown to the user as a load error on the main thread.
                runOnMainThread { view.showMessageLoadError() }
            }
        }
    }

    fun requestRideData(rideId: String) {
        // The help button appears only when a support email is configured.
        if (!config.supportEmail.isNullOrBlank()) {
            view.enableHelpButton()
        }
        Log.d(TAG, "requestRideData:")
        // Request/ update ride data
        launch {
            try {
                // Fetches only when nothing is cached or the id differs; asking again for the same
                // id reuses the cached ride.
                if (ride == null || ride?.objectId != rideId) {
                    ride = Ride.fetchRide(rideId)
                }

                ride?.let { ride ->
                    val driver =
                            ride.driverObject?.run { Driver.getDriverById(this.objectId) }
                    runOnMainThread {
                        view.showRideDetails(ride, driver)
                    }
                } ?: throw Exception("ride is null")
            } catch (e: Exception) {
                // A null ride from the fetch throws above and ends up here with fetch failures.
                runOnMainThread { view.showMessageLoadError() }
            }
        }
    }

    fun requestRideGeoPoints() {
        // Does nothing before a ride is loaded.
        ride?.let { ride ->
            view.showRideLocations(ride.originLocation,
                    ride.destinationLocation)
        }
    }

    fun showRideHelpView() {
        launch {
            // With no current client, nothing is shown at all.
            ClientManager.getInstance().getCurrentClient()?.run {
                if (email.isNullOrBlank()) {
                    runOnMainThread { view.showMessage(R.string.activity_ride_details_no_email_message) }
                    return@launch
                }

                runOnMainThread {
                    // Missing client fields become empty strings, and the ride's creation time is
                    // passed as epoch milliseconds in a string; without a cached ride a load error
                    // appears instead.
                    ride?.let { ride ->
                        view.showRideHelpView(
                                RideHelpWebPresenter.RideInfo(
                                    ride.objectId,
                                        email ?: "",
                                        name ?: "",
                                        phone ?: "",
                                        config.supportEmail,
                                        ride.createdAt.time.toString(),
                                        ride.startAddress ?: "",
                                        ride.endAddress ?: ""
                                ),
                                ride.statusObject?.objectId)
                    }
                            ?: view.showMessageLoadError()
                }
            }
        }
    }
}
