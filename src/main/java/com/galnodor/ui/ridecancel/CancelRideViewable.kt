package com.galnodor.ui.ridecancel

import androidx.annotation.StringRes

interface CancelRideViewable {

    fun showMessage(@StringRes messageCode: Int)

    /** Opens the cancellation form of the ride, signed in with the session token. */
    fun showWebView(sessionToken: String, rideId: String)

    fun showMainActivity()
}
