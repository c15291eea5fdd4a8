/*
 * Handles a ride id from the cancel screen. It closes real-time connections and resets chat in a
 * coroutine. It then shows the cancel page using the current user's session token, or reports an
 * error and leaves.
 */
package com.galnodor.ui.ridecancel

import com.mobapps.client.fly.R
import com.galnodor.core.ChatManager
import com.galnodor.core.view.Presenter
import com.galnodor.services.realtime.RealTimeService
import com.parse.ParseUser

import kotlinx.coroutines.launch

class CancelRidePresenter(private val view: CancelRideViewable) : Presenter() {

    fun requestInfo(rideId: String) {

        // The coroutine is not awaited, so showWebView below can run before the teardown finishes.
        launch {
            val service = RealTimeService.getInstance()
            service.closeConnections()
            ChatManager.reset()
        }


        // With no current user or no token, the error message is shown and the view goes to the
        // main screen.
        ParseUser.getCurrentUser()?.getSessionToken()?.let {
            view.showWebView(it, rideId)
        } ?: run {
            view.showMessage(R.string.activity_cancel_ride_network_error_message)
            view.showMainActivity()
        }
    }

}
