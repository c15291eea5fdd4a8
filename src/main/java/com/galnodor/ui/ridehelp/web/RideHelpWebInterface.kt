package com.galnodor.ui.ridehelp.web

import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter.RideInfo

interface RideHelpWebInterface {
    /**
     * Opens the help form for the ride with the user's session token and the ride's data.
     */
    fun showWebView(sessionToken: String, rideId: String, rideInfo: RideInfo)

    fun showMainActivity()
}
