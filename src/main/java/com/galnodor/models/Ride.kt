package com.galnodor.models

import com.galnodor.config.Waypoint
import com.galnodor.utils.Constants
import com.google.gson.Gson
import com.parse.ParseClassName
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONException
import org.json.JSONObject

/**
 * Several callers read one column under different names: status and statusObject; driver,
 * driverObject and rideObject; client and clientObject; categoryObject and parseObject;
 * value, fare and amount; origin and startAddress; destination and endAddress.
 */
@ParseClassName(Constants.CLASS_RACE)
class Ride : ParseObject() {

    companion object {
        private const val KEY_TOTAL = "total"
        private const val KEY_PAYMENT_VARIATION = "paymentVariation"
        private const val KEY_ACCELERATE_SEARCH = "accelerateSearch"
        private const val KEY_WAYPOINTS = "waypoints"
        private const val KEY_RATING = "avaliacao"
        private const val KEY_COMPANY = "empresa"
        private const val PAGE_SIZE = 10

        /**
         * Blocking; throws when the ride does not exist. The service is included, so the category
         * can be read from it without another fetch.
         */
        fun fetchById(id: String): Ride? =
            ParseQuery.getQuery(Ride::class.java)
                .include(Constants.KEY_SERVICE)
                .get(id)

        /**
         * Blocking; throws when the ride does not exist. The rating is included for the details
         * screen.
         */
        fun fetchRide(id: String): Ride? =
            ParseQuery.getQuery(Ride::class.java)
                .include(KEY_RATING)
                .get(id)

        /**
         * Builds a pointer without any network call; its data is available only after fetch.
         */
        fun getById(id: String): Ride = ParseObject.createWithoutData(Ride::class.java, id)

        /**
         * Blocking. Returns one page of the client's rides, newest first; an empty list means
         * there are no more.
         */
        fun loadRides(skip: Int, client: Client): List<Ride> =
            ParseQuery.getQuery(Ride::class.java)
                .whereEqualTo(Constants.KEY_CLIENT, client)
                .orderByDescending("createdAt")
                .setSkip(skip)
                .setLimit(PAGE_SIZE)
                .find()
    }

    private var waypointsSource: String? = null
    private var waypoints: List<Waypoint>? = null

    @get:JvmName("status")
    val status: ParseObject?
        get() = getParseObject(Constants.KEY_STATUS)

    val statusObject: ParseObject?
        get() = getParseObject(Constants.KEY_STATUS)

    fun getStatus(): ParseObject? = getParseObject(Constants.KEY_STATUS)

    @get:JvmName("driver")
    val driver: ParseObject?
        get() = getParseObject(Constants.KEY_DRIVER)

    val driverObject: ParseObject?
        get() = getParseObject(Constants.KEY_DRIVER)

    val rideObject: ParseObject?
        get() = getParseObject(Constants.KEY_DRIVER)

    fun getDriver(): ParseObject? = getParseObject(Constants.KEY_DRIVER)

    val client: ParseObject?
        get() = getParseObject(Constants.KEY_CLIENT)

    val clientObject: ParseObject?
        get() = getParseObject(Constants.KEY_CLIENT)

    /**
     * The service of the ride, which holds its category.
     */
    val categoryObject: ParseObject?
        get() = getParseObject(Constants.KEY_SERVICE)

    val parseObject: ParseObject?
        get() = getParseObject(Constants.KEY_SERVICE)

    /**
     * The payment method; its id is PaymentMethod.PIX when the ride is paid by Pix.
     */
    val paymentMethodObject: ParseObject?
        get() = getParseObject(Constants.KEY_PAYMENT_METHOD)

    fun getCompany(): ParseObject? = getParseObject(KEY_COMPANY)

    var ratingObject: ParseObject?
        get() = getParseObject(KEY_RATING)
        set(value) {
            if (value != null) put(KEY_RATING, value) else if (containsKey(KEY_RATING)) remove(KEY_RATING)
        }

    /**
     * The amount charged, a number; null until the ride has one.
     */
    val value: Number?
        get() = getNumber(KEY_TOTAL)

    val fare: Number?
        get() = getNumber(KEY_TOTAL)

    val amount: Number?
        get() = getNumber(KEY_TOTAL)

    /**
     * The requested price, which the ride stores as text. Empty when there is none.
     */
    val fareString: String
        get() = getString(Constants.KEY_PRICE).orEmpty()

    /**
     * The requested price as text; "0" when there is none, so it can always be read as a number.
     */
    fun getPrice(): String = getString(Constants.KEY_PRICE) ?: "0"

    fun setPrice(price: String) {
        put(Constants.KEY_PRICE, price)
    }

    /**
     * A new empty object when the ride has none, so it can be filled and set back.
     */
    fun getPaymentVariation(): JSONObject = getJSONObject(KEY_PAYMENT_VARIATION) ?: JSONObject()

    fun setPaymentVariation(paymentVariation: JSONObject) {
        put(KEY_PAYMENT_VARIATION, paymentVariation)
    }

    /**
     * True once the passenger has raised the price to speed up the driver search.
     */
    fun isAccelerated(): Boolean =
        getJSONObject(KEY_PAYMENT_VARIATION)?.has(KEY_ACCELERATE_SEARCH) == true

    @get:JvmName("origin")
    val origin: String?
        get() = getString(Constants.KEY_ORIGIN_ADDRESS)

    val startAddress: String?
        get() = getString(Constants.KEY_ORIGIN_ADDRESS)

    fun getOrigin(): ParseGeoPoint? = getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION)

    val originLocation: ParseGeoPoint?
        get() = getParseGeoPoint(Constants.KEY_ORIGIN_LOCATION)

    @get:JvmName("destination")
    val destination: String?
        get() = getString(Constants.KEY_DESTINATION_ADDRESS)

    val endAddress: String?
        get() = getString(Constants.KEY_DESTINATION_ADDRESS)

    fun getDestinationAddress(): String? = getString(Constants.KEY_DESTINATION_ADDRESS)

    /**
     * The destination column holds a list of [latitude, longitude] pairs; the first pair is the
     * destination. Null when the ride has none.
     */
    fun getDestination(): ParseGeoPoint? {
        val pair = getJSONArray(Constants.KEY_DESTINATION_LOCATION)?.optJSONArray(0) ?: return null
        return try {
            ParseGeoPoint(pair.getDouble(0), pair.getDouble(1))
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    val destinationLocation: ParseGeoPoint?
        get() = getDestination()

    /**
     * Parsed once per stored value, so marks set on the returned waypoints last until the column
     * changes. Null when the ride has no waypoints or they cannot be read.
     */
    fun getWaypoints(): List<Waypoint>? {
        val source = getJSONArray(KEY_WAYPOINTS)?.toString() ?: return null
        if (source != waypointsSource) {
            waypoints = try {
                Gson().fromJson(source, Array<Waypoint>::class.java)?.toList()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            waypointsSource = source
        }
        return waypoints
    }

    fun toParseObject(): ParseObject = this
}
