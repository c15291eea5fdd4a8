/*
 * Loads, validates and remembers discount coupons for the current client, and hands results to the
 * view on the main thread. Each public entry point that hits the server runs in a coroutine from
 * launch, and returns early when no Parse user is logged in. Coupon codes kept in SessionManager
 * are checked again against the current location and merged with the server's active coupons
 * before display. A successful validation selects the coupon and stores its code. A pending push
 * code equal to the validated one is cleared on success and failure alike.
 */
package com.galnodor.ui.coupons

import android.util.Log
import com.mobapps.client.fly.R
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager
import com.galnodor.models.City
import com.galnodor.models.CouponBuilder
import com.galnodor.utils.runOnMainThread
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.launch

/**
 * The view's type is only checked at runtime, against CouponsListViewable or CouponsViewable,
 * before each UI call.
 */
class CouponsPresenter<T>(private val view: T, private val sessionManager: SessionManager) : Presenter() {

    companion object {
        private const val TAG = "CouponsPresenter"
    }

    /**
     * Resets the stored code list and the previous-selection marker; couponSelected itself is left
     * as it is.
     */
    fun clearCoupons() {
        sessionManager.clearCoupons()
        sessionManager.oldCoupon = ""
    }

    /**
     * Any exception in the chain, including a missing current client, ends in the network-failure
     * message rather than a list.
     */
    fun queryCouponsActive(lat: Double, lng: Double) {
        Log.d(TAG, "queryCoupons:")

        launch {
            try {
                if (ParseUser.getCurrentUser() == null) {
                    return@launch
                }

                val client = ClientManager.getInstance().getCurrentClient() ?: throw Exception("Current client is null")
                // The city id comes from City.getCityById when the client's parseObject has an
                // objectId. If that yields null, or there is no id, it comes from a lookup by
                // location alone.
                val cityId = client.parseObject?.objectId?.let { cityId ->
                    City.getCityById(cityId, lat, lng)
                } ?: City.getCityIdByLocation(lat, lng)

                val coupons = CouponBuilder.buildActive(client.objectId, lat, lng, cityId)
                val couponsStorage = recoverCouponStorage(lat, lng)

                val response = ArrayList<ParseObject>()
                // A null result from buildActive counts as empty, so stored coupons still show.
                // Server coupons come first, then stored ones, and duplicates are not removed.
                val v = if (coupons != null) ArrayList(coupons) else ArrayList()
                v.addAll(couponsStorage)

                // Coupons flagged isLimitedByDestinations are dropped, so three fetched coupons
                // with one flagged give a list of two.
                for (coupon in v) {
                    if (!coupon.getBoolean("isLimitedByDestinations")) {
                        response.add(coupon)
                    }
                }

                Log.d(TAG, "queryCoupons: result:$coupons")

                runOnMainThread {
                    if (view is CouponsListViewable) {
                        view.showCouponsList(response, sessionManager.couponSelected)
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "queryCoupons: fail error:" + e.message)
                e.printStackTrace()
                runOnMainThread {
                    if (view is CouponsListViewable) {
                        view.showMessageError(R.string.fragment_driver_list_network_fail_message)
                    }
                }
            }
        }
    }

    /**
     * Returns null when buildValid finds no coupon for the code; exceptions go up to the caller.
     */
    private suspend fun couponIsValid(lat: Double, lng: Double, code: String): ParseObject? {

        val client = ClientManager.getInstance().getCurrentClient() ?: throw Exception("Coupon code is no valid")
        val cityId = client.parseObject?.objectId?.let { cityId ->
            City.getCityById(cityId, lat, lng)
        } ?: City.getCityIdByLocation(lat, lng)

        return CouponBuilder.buildValid(client.objectId, lat, lng, cityId, code)
    }

    /**
     * Codes are checked one after another, and a failure on one code does not stop the rest.
     */
    private suspend fun recoverCouponStorage(lat: Double, lng: Double): ArrayList<ParseObject> {
        val couponStorage = ArrayList<ParseObject>()
        val json = sessionManager.couponsStorage ?: return couponStorage

        val size = json.length()
        if (size > 0) {
            for (i in 0 until size) {
                try {
                    val couponCode = json.getString(i)
                    couponIsValid(lat, lng, couponCode)?.let {
                        couponStorage.add(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 141 is Parse's script error code
                    if ((e is ParseException) && e.code == 141) {
                        sessionManager.removeCoupon(json.getString(i))
                    }
                }
            }
        }

        return couponStorage
    }

    /**
     * Passing false for showErrorMessage also suppresses the success dialog, not just the error
     * one.
     */
    fun validCoupon(lat: Double, lng: Double, code: String, showErrorMessage: Boolean = true) {
        Log.d(TAG, "validCoupon:")

        launch {
            try {
                if (ParseUser.getCurrentUser() == null) {
                    return@launch
                }

                // A null result is turned into an exception so that it takes the same failure path
                // as a server error.
                val coupon = couponIsValid(lat, lng, code) ?: throw Exception("Coupon code is null")
                saveCoupon(coupon.objectId, code)
                clearCouponPush(code)

                runOnMainThread {
                    val viewable = view as CouponsViewable
                    viewable.addNewCouponOnList(coupon)
                    if (showErrorMessage) {
                        viewable.showDialog(R.string.payment_voucher_validate, R.string.payment_valid_code)
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "validCoupon: fail error:" + e.message)
                e.printStackTrace()

                clearCouponPush(code)

                runOnMainThread {
                    if (view is CouponsViewable) {
                        view.hideLoading()
                        if (showErrorMessage) {
                            view.showDialog(
                                R.string.activity_coupons_invalid_title,
                                R.string.activity_coupons_invalid_description
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The previous selection is copied to oldCoupon before being overwritten. A null or empty code
     * selects the id without adding anything to the stored list.
     */
    fun saveCoupon(couponId: String, couponCode: String?) {
        sessionManager.oldCoupon = sessionManager.couponSelected
        sessionManager.couponSelected = couponId

        if (couponCode != null && couponCode.isNotEmpty()) {
            sessionManager.addCoupon(couponCode)
        }
    }

    /**
     * Clears only when the pending push code equals this code, so a different push code stays
     * pending.
     */
    private fun clearCouponPush(couponCode: String) {
        if (sessionManager.couponPush == couponCode) {
            sessionManager.couponPush = ""
        }
    }

    fun checkCouponsPush(lat: Double, lng: Double) {
        // A null or empty value means no push code is waiting.
        val coupon = sessionManager.couponPush
        if (!coupon.isNullOrEmpty()) {
            // Validation from a push runs without a message; on failure hideLoading is still
            // called.
            validCoupon(lat, lng, coupon, false)
        }
    }
}
