package com.galnodor.ui.coupons

import androidx.annotation.StringRes
import com.parse.ParseObject

/**
 * The coupons screen with its code box, as CouponsPresenter drives it when a code is checked.
 */
interface CouponsViewable {
    fun initViews()

    /**
     * Ends the code check, valid or not, and empties the code box.
     */
    fun hideLoading()

    fun showDialog(@StringRes title: Int, @StringRes message: Int)

    /**
     * A code found valid: it becomes the chosen coupon of the list.
     */
    fun addNewCouponOnList(coupon: ParseObject)
}
