/*
 * Callbacks a coupon list view receives: loaded coupons, an error message, or an empty list.
 */
package com.galnodor.ui.coupons

import com.parse.ParseObject

interface CouponsListViewable {
    fun showCouponsList(promotions: List<ParseObject>?, couponActive: String?)
    fun showMessageError(messageCode: Int)
    fun showMessageEmptyList()
}
