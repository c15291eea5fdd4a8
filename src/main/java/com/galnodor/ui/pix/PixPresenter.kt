/*
 * Drives the PIX payment screen for the current ride, with the payment state kept in the shared
 * sessionManager flags. loadRideData fetches the ride in a coroutine. When the ride is paid by PIX
 * and not yet marked paid, it looks up the driver's PIX key and passes the key and amount to the
 * view. Any other outcome falls through to the no-key alert, and a ParseException shows the
 * loading error instead. updateCurrentRidePaymentStatus writes the flag that
 * checkCurrentRidePaymentStatus later reads to decide whether the view may leave.
 */
package com.galnodor.ui.pix

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.RideManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager
import com.galnodor.models.Driver
import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import kotlinx.coroutines.launch
import com.galnodor.models.PaymentMethod

class PixPresenter(
    private val view: PixViewable,
    private val sessionManager: SessionManager,
) : Presenter() {

    fun checkCurrentRidePaymentStatus() {
        Log.d(TAG, "checkCurrentRidePaymentStatus: ")
        if (sessionManager.isCurrentRidePayment) {
            view.checkBackScreen()
        } else {
            view.showMessage(R.string.activity_pix_payment_not_made_message)
        }
    }

    fun loadRideData(rideId: String) {
        Log.d(TAG, "loadRideData: ")
        launch {
            try {
                val ride = RideManager.getInstance().getRideById(rideId)
                // All three conditions must hold; if any fails, control drops to the fallback
                // after the try block.
                if (ride != null &&
                    ride.paymentMethodObject?.objectId == PaymentMethod.PIX &&
                    !sessionManager.isCurrentRidePayment
                ) {
                    ride.driver?.let { driverObject ->
                        val driver = Driver.getDriverById(driverObject.objectId)
                        driver?.pixKey?.let { pixKey ->
                            runOnMainThread {
                                // A null amount is shown as 0.0.
                                view.setRideData(pixKey, ride.amount?.toDouble() ?: 0.0)
                            }
                            // Returning here skips the fallback below, so a successful load does
                            // not also show the no-key alert.
                            return@launch
                        }
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMainThread {
                    view.showAlertErrorLoading()
                }
                // Returning here keeps a load error from also triggering the no-key alert.
                return@launch
            }
            // Reached when the ride is missing, is not PIX, is already paid, or has no driver or
            // no PIX key. The paid flag is cleared in each of these cases.
            runOnMainThread {
                sessionManager.isCurrentRidePayment = false
                view.showAlertNoPixKey()
            }
        }
    }

    fun updateCurrentRidePaymentStatus(status: Boolean) {
        Log.d(TAG, "updateCurrentRidePaymentStatus: ")
        // The same status goes into both session flags, and any pending PIX notification is
        // dropped.
        sessionManager.isCurrentRidePayment = status
        sessionManager.isUsePixInRide = status
        sessionManager.pixNotification = null
        view.checkBackScreen()
    }

    companion object {
        const val TAG = "PixPresenter"
    }
}
