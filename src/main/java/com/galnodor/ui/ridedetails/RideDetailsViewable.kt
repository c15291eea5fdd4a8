package com.galnodor.ui.ridedetails

import androidx.annotation.StringRes
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter.RideInfo
import com.parse.ParseGeoPoint

interface RideDetailsViewable {
    fun showRideHelpView(rideInfo: RideInfo, status: String?)

    fun showRideDetails(ride: Ride, driver: Driver?)

    fun showRideLocations(origin: ParseGeoPoint?, destiny: ParseGeoPoint?)

    /**
     * The ride could not be loaded.
     */
    fun showMessageLoadError()

    /**
     * Help is offered only when a support email is configured.
     */
    fun enableHelpButton()

    fun clearRideDetails()

    fun showMessage(@StringRes message: Int)
}
