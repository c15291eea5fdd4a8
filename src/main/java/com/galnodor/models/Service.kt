package com.galnodor.models

import com.galnodor.utils.Constants
import java.io.Serializable

/**
 * A ride service as offered by the price quote, with the service fields and the prices of that
 * quote.
 */
class Service : Serializable {
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var iconBase64: String? = null
    var mapIcon: String? = null
    var isActive: Boolean = false
    var type: String? = null
    var vehicle: String? = null

    /**
     * A manual service has no price; its price fields keep their defaults.
     */
    var isManual: Boolean = false
    var price: Double = 0.0
    var finalPrice: Double = 0.0

    /**
     * The quote's price multiplier as text; above 1 the prices are raised.
     */
    var fee: String? = null
    var tax: Double? = null

    /**
     * The Base64 image shown in the service details dialog.
     */
    fun getIcon(): String? = iconBase64

    /**
     * The Base64 image of the vehicle marker on the map.
     */
    fun getMarkerImage(): String? = mapIcon

    /**
     * True for a delivery service, whose vehicle is drawn with the alternative icon set. Null when
     * the type is unknown.
     */
    fun isAlternativeIcon(): Boolean? = type?.equals(Constants.SERVICE_TYPE_DELIVERY, ignoreCase = true)
}
