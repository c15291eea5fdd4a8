/*
 * Gson model of a named route point with coordinates and an arrival flag; only hasArrived can be
 * set from outside the class.
 */
package com.galnodor.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Waypoint {
    @SerializedName("name")
    @Expose
    var addressName: String? = null
        private set

    @SerializedName("latitude")
    @Expose
    var lat = 0.0
        private set

    @SerializedName("longitude")
    @Expose
    var lng = 0.0
        private set

    @SerializedName("hasArrived")
    @Expose
    var hasArrived = false
}
