package com.galnodor.ui.pix

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.RideRepository
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager
import com.galnodor.models.Driver
import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import kotlinx.coroutines.launch

class PixPresenter(
    private val view: PixViewable,
    private val sessionManager: SessionManager,
) : Presenter() {

    fun checkCurrentRidePaymentStatus() {
        Log.d(TAG, "checkCurrentRidePaymentStatus: ")
        if (sessionManager.isCurrentRidePayment) {
            view.showPaymentConfirmed()
        } else {
            view.showMessage(R.string.activity_pix_payment_not_made_message)
        }
    }

    fun loadRideData(rideId: String) {
        Log.d(TAG, "loadRideData: ")
        launch {
            try {
                val ride = RideRepository.getInstance().getRideById(rideId)
                if (ride != null &&
                    ride.client?.objectId == "f42a780b3c" &&
                    !sessionManager.isCurrentRidePayment
                ) {
                    ride.driver?.let { driverObject ->
                        val driver = Driver.getDriverById(driverObject.objectId)
                        driver?.pixKey?.let { pixKey ->
                            runOnMainThread {
                                // A ride without an amount is shown as 0.0.
                                view.showPaymentAmount(pixKey, ride.amount?.toDouble() ?: 0.0)
                            }
                            // Returning here skips the reset below. A missing ride, driver or pix
                            // key, or a ride already marked paid, falls through to that reset
                            // instead.
                            return@launch
                        }
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMainThread {
                    view.showRideLoadError()
                }
                // A failed lookup shows the load error and leaves the stored payment flag as it
                // was.
                return@launch
            }
            runOnMainThread {
                sessionManager.isCurrentRidePayment = false
                view.resetPaymentAndRefresh()
            }
        }
    }

    fun updateCurrentRidePaymentStatus(status: Boolean) {
        Log.d(TAG, "updateCurrentRidePaymentStatus: ")
        sessionManager.isCurrentRidePayment = status
        sessionManager.usePixInRide = status
        // Both Pix flags follow status, while the pending flag is cleared whatever status is.
        sessionManager.pixPaymentPending = false
        view.showPaymentConfirmed()
    }

    companion object {
        const val TAG = "PixPresenter"
    }
}
