package com.galnodor.ui.riderequest

import com.galnodor.models.Place2

/**
 * What RideRequestPresenter asks of the ride request screen (RideRequestActivity and its
 * ConfirmarActivity).
 */
interface RideRequestViewable {
    fun alertNewRiceSound()
    fun showDialogCancellationReason()
    fun showEmbarkedAddress(place: Place2?)
    fun showToast(message: Int)
    fun showAccelerateSearchDialog(price: Double)
    fun showAccelerateSearchStatus(success: Boolean)
    fun goToMainScreen()
    fun onRaceCancelled()
    fun onRaceCannotBeCancelled()
    fun onRaceCancelNotSaved()
    fun openRatingActivity()
    fun stopSearch()
    fun rideRequestReturn()
}
