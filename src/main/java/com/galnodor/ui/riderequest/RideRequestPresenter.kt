/*
 * Runs the ride request screen's server work in coroutines started with the Presenter's launch and
 * reports each outcome to RideRequestViewable through runOnMainThread. That work covers Parse ride
 * updates, saving favorites, reverse geocoding and closing realtime connections. SessionManager
 * holds the shared state: cancelRequest reads lastRideId and writes isSearchingDriver and
 * lastRideStatus. For the accelerated search, requestAccelerateSearch fetches the ride so the
 * view's dialog shows the current price, and accelerateDriverSearch stores a new price.
 */
package com.galnodor.ui.riderequest

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.LocationManager2
import com.galnodor.core.LogManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.config.RideStatusFactory
import com.galnodor.data.SessionManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Ride
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.utils.ClientSyncer
import com.galnodor.utils.runOnMainThread
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.launch
import org.json.JSONObject

class RideRequestPresenter(
        val view: RideRequestViewable,
        private val session: SessionManager,
        private val appConfigCloud: AppConfigCloud
) : Presenter() {

    companion object {
        const val TAG = "RideRequestPresenter"
        /**
         * Server error codes compared against ParseException.code in cancelRequest's failure
         * handling.
         */
        const val RIDE_IS_FINISHED_ERROR = 271
        const val RIDE_CANCELED_ERROR = 267
        const val RIDE_IN_PROGRESS_ERROR = 270
    }



    /**
     * Records the price change inside the ride's paymentVariation under "accelerateSearch" and
     * then sets the new price. For example, at price 20 with value 25 it stores originalPrice 20
     * and addedValue 5 and sets the price to "25.0". A later call with value 30 keeps
     * originalPrice 20 and stores addedValue 5, because addedValue is measured from the price at
     * call time.
     */
    fun accelerateDriverSearch(ride:Ride, value: Double){
        Log.d(TAG, "RideRequestPresenter:")
        // An unchanged price returns at once, with no save and no view callback.
        if(ride.getPrice().toDouble() == value){
            return
        }
        launch {
            try {
                val mParsePaymentVariation = ride.getPaymentVariation()
                var parsePaymentVariationRequestAcceleratedSearch = JSONObject()
                if(mParsePaymentVariation.has("accelerateSearch"))
                    parsePaymentVariationRequestAcceleratedSearch = mParsePaymentVariation.getJSONObject("accelerateSearch")

                val mOriginalPrice = ride.getPrice().toDouble()
                // originalPrice is written only on the first acceleration, so later calls keep the
                // earliest price.
                if(!parsePaymentVariationRequestAcceleratedSearch.has("originalPrice"))
                    parsePaymentVariationRequestAcceleratedSearch.put("originalPrice", mOriginalPrice)

                parsePaymentVariationRequestAcceleratedSearch.put("addedValue", (value - mOriginalPrice))
                mParsePaymentVariation.put("accelerateSearch", parsePaymentVariationRequestAcceleratedSearch)
                ride.setPaymentVariation(mParsePaymentVariation)

                ride.setPrice(value.toString())
                ride.save()

                // Success is reported only after ride.save() returns. Any exception thrown by the
                // parsing, the puts or the save reports failure instead.
                runOnMainThread { view.showAccelerateSearchStatus(success = true) }
            } catch (e: Exception) {
                Log.d(TAG, "RideRequestPresenter error:" + e.message)
                e.printStackTrace()
                runOnMainThread { view.showAccelerateSearchStatus(success = false) }
            }
        }
    }

    /**
     * Failures are only printed, and the view gets no feedback.
     */
    fun addFavorite(database: AppRoomDatabase, item:FavoriteAddress){
        launch {
            try {
                ClientSyncer.saveFavorite(database, item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun requestAccelerateSearch(ride:Ride){
        launch {
            try {
                // Fetches the ride from the server so the dialog starts from the latest price. A
                // null result shows nothing.
                val mEntityRide = ride.fetch() as Ride?
                if(mEntityRide != null){
                    runOnMainThread { view.showAccelerateSearchDialog(mEntityRide.getPrice().toDouble()) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.showToast(R.string.confirm_request_accelerate_search_fail_message) }
            }
        }
    }

    /**
     * Runs on the caller's thread and plays the sound only when the session's sound setting is on.
     */
    fun alertSoundIsEnable(){
        if (session.isActiveSoundNotification) {
            view.alertNewRiceSound()
        }
    }

    fun requestAddressByLocation(lat: Double?, lng: Double?, token: String){
        Log.d(TAG, "requestAddressByLocation:")
        launch {
            // A missing coordinate ends the coroutine without any view callback.
            if(lat == null || lng == null)
                return@launch
            val mPlace = LocationManager2.requestAddressByLocation(lat, lng, token)
            runOnMainThread { view.showEmbarkedAddress(mPlace) }
        }
    }


    fun cancelRequest(currentRide: Ride?, restoreFromForceClose: Boolean) {
        Log.d(TAG, "cancelRequest:")

        // Ride.getById runs here on the calling thread, before the coroutine starts, and only when
        // no ride was passed and lastRideId is not blank.
        val mRide:Ride? = currentRide ?: run {
            val lastRideId = session.lastRideId
            if (lastRideId != null && lastRideId.isNotBlank()) Ride.getById(lastRideId)
            else null
        }

        launch {
            try {
                // Only the ride whose id matches session.lastRideId (ignoring case) is canceled.
                // Otherwise the method does nothing and calls no view method.
                if(mRide == null || !mRide.objectId.equals(session.lastRideId, ignoreCase = true)){
                    return@launch
                }

                runOnMainThread { view.stopSearch() }

                mRide.put("status", RideStatusFactory.canceledStatus())
                mRide.save()

                // Re-fetches after saving so the branches below judge the server's status, not the
                // local one.
                val mEntityRide = mRide.fetch() as Ride
                val mStatus = mEntityRide.getStatus()?.objectId
                // After the first branch fails, a ride with a driver can only have status
                // canceled-by-driver or canceled. The second branch therefore handles
                // canceled-by-driver, and the else branch handles a ride with no driver or one
                // with status canceled.
                when {
                    mEntityRide.getDriver() != null && !mStatus.equals(RideStatusFactory.STATUS_CANCELED_BY_DRIVER) && !mStatus.equals(RideStatusFactory.STATUS_CANCELED) -> runOnMainThread { view.onRaceCannotBeCancelled() }
                    mEntityRide.getDriver() != null && !mStatus.equals(RideStatusFactory.STATUS_CANCELED) -> runOnMainThread { view.rideRequestReturn() }
                    else -> {
                        session.isSearchingDriver = false
                        session.lastRideStatus = RideStatusFactory.STATUS_CANCELED_BY_PASSENGER

                        // When restoring after a force close, the code skips the ACL change, the
                        // logging and the reason dialog and goes straight to the main screen.
                        if(!restoreFromForceClose) {
                            // Limits access to the current user. The save runs in the background
                            // and is not awaited, so its errors do not reach these catch blocks.
                            val mACL = ParseACL(ParseUser.getCurrentUser())
                            mEntityRide.setACL(mACL)
                            mEntityRide.saveInBackground()
                            LogManager.log("race_request_canceled")
                            // The config flag is read on the coroutine before posting, and the
                            // dialog is shown only after onRaceCancelled.
                            val dialogCancellationReasonEnable = appConfigCloud.showCancellationReasonDialog
                            Log.d(TAG, "DialogCancellationReason Enable=$dialogCancellationReasonEnable")
                            runOnMainThread {
                                view.onRaceCancelled()
                                if(dialogCancellationReasonEnable){
                                    view.showDialogCancellationReason()
                                }
                            }
                        }else
                            runOnMainThread { view.goToMainScreen() }
                    }
                }

            } catch (e: ParseException) {
                Log.d(TAG, "cancelRequest code:" + e.code + " error:" + e.message)
                e.printStackTrace()

                // Any other code discards the local status change and reports that the ride could
                // not be canceled.
                when (e.code) {
                    // Both codes end in onRaceCancelled; the code chooses which canceled status is
                    // stored in the session.
                    RIDE_IS_FINISHED_ERROR, RIDE_CANCELED_ERROR -> {
                        when (e.code) {
                            RIDE_CANCELED_ERROR -> {
                                LogManager.log("race_canceled_driver")
                                session.lastRideStatus = RideStatusFactory.STATUS_CANCELED_BY_DRIVER

                            }
                            RIDE_IS_FINISHED_ERROR -> {
                                LogManager.log("race_canceled_passanger")
                                session.lastRideStatus = RideStatusFactory.STATUS_CANCELED_BY_PASSENGER
                            }
                        }
                        runOnMainThread { view.onRaceCancelled() }

                    }
                    RIDE_IN_PROGRESS_ERROR -> {
                        // Discard the local status change and reload the ride from the server
                        try {
                            // Revert and fetch have their own try, so a failure here still ends in
                            // onRaceCannotBeCancelled.
                            mRide?.revert()
                            mRide?.fetch<Ride>()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        runOnMainThread { view.onRaceCannotBeCancelled() }
                    }
                    else -> {
                        mRide?.revert()
                        runOnMainThread { view.onRaceCancelNotSaved() }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                mRide?.revert()
                runOnMainThread { view.onRaceCancelNotSaved() }
            }
        }
    }

    /**
     * Closes realtime connections on a coroutine; any error is only printed.
     */
    fun closeRealTimeService(){
        launch {
            try {
                RealTimeService.getInstance().closeConnections()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
