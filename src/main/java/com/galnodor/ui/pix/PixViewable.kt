package com.galnodor.ui.pix

import androidx.annotation.StringRes

interface PixViewable {

    /** Shows the driver's Pix key and the amount to pay. */
    fun setRideData(paymentMethod: String, value: Double)

    /** The ride has no Pix key to pay to. */
    fun showAlertNoPixKey()

    fun showAlertErrorLoading()

    /** Leaves the screen once the payment is confirmed. */
    fun checkBackScreen()

    fun showMessage(@StringRes message: Int)
}
