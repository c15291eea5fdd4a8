package com.galnodor.models

import com.parse.ParseCloud
import com.parse.ParseObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The coupons (Promocao objects) the backend grants a client where they are. cityId is the
 * client's city when known; without it the server takes the city at lat/lng. Errors of the cloud
 * functions are passed on as ParseException: an invalid code fails with 141 (script error).
 */
object CouponBuilder {

    /**
     * The active coupons of the client's city, and those of no city.
     */
    suspend fun buildActive(clientId: String, lat: Double, lng: Double, cityId: String?): List<ParseObject>? =
        withContext(Dispatchers.IO) {
            val result = ParseCloud.callFunction<Any?>("getActiveCoupons", params(clientId, lat, lng, cityId))
            (result as? List<*>)?.filterIsInstance<ParseObject>()
        }

    /**
     * The coupon with that code when the client may use it here.
     */
    suspend fun buildValid(clientId: String, lat: Double, lng: Double, cityId: String?, code: String): ParseObject? =
        withContext(Dispatchers.IO) {
            val params = params(clientId, lat, lng, cityId)
            params["code"] = code
            ParseCloud.callFunction<Any?>("validateCoupon", params) as? ParseObject
        }

    private fun params(clientId: String, lat: Double, lng: Double, cityId: String?): HashMap<String, Any> {
        val params = hashMapOf<String, Any>("clientId" to clientId, "lat" to lat, "lng" to lng)
        if (cityId != null) params["cityId"] = cityId
        return params
    }
}
