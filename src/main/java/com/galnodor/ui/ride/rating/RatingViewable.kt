package com.galnodor.ui.ride.rating

import androidx.annotation.StringRes
import com.galnodor.models.Ride

interface RatingViewable {

    /** The ride was not found; it can still be rated. */
    fun showRatingView()

    fun displayRide(ride: Ride)

    /** The ride is still to be paid by Pix: its total and the driver's key. */
    fun updateRatingTotal(total: Double, pixKey: String)

    fun showLoadError()

    fun showErrorMessage(@StringRes message: Int)

    /** Offers to save a card for the next rides. */
    fun openPaymentScreen()

    fun goBack()
}
