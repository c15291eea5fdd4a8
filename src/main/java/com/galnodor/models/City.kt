/*
 * Looks up the active city on a Parse server, either by testing whether its shape polygon contains
 * a point or by object id, and caches the id, payment methods and configs in companion-object
 * state. Both lookups are synchronized on the companion and skip the query while a non-empty id is
 * cached and force is false. The ByCity accessors set force and rerun the id lookup when their
 * cached value is null.
 */
package com.galnodor.models

import android.util.Log
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONObject

class City {
    companion object {
        const val TAG = "City"

        /**
         * Shared cache of the last resolved city; null or empty makes the next lookup query again.
         */
        private var cityId: String? = null
        private var paymentMethods: List<String?>? = null
        private var configsClient:JSONObject? = null
        var configsDriver:JSONObject? = null
            private set
        /**
         * When true, the next lookup queries even with a cached id; it is cleared only after a
         * query completes without throwing.
         */
        var force:Boolean = false

        @Synchronized
        fun getCityIdByLocation(lat: Double, lng: Double): String? {
            Log.d(TAG, "getCityIdByLocation:")

            if(cityId.isNullOrEmpty() || force) {
                try {
                    val query = ParseQuery.getQuery<ParseObject>(com.galnodor.utils.Constants.CITY_CLASS)
                    // Matches the city whose shape contains the given point, among records whose
                    // status is true.
                    query.wherePolygonContains("shape", ParseGeoPoint(lat, lng))
                    query.whereEqualTo("status", true)
                    query.selectKeys(listOf("objectId", "nome", "paymentMethods", "configsClient", "configsDriver"))
                    // Only the first match is used; an empty result makes result null, which then
                    // stores a null cityId.
                    val result = query.setLimit(1).find().firstOrNull()
                    // Keys missing from the result, or no city, leave these null.
                    paymentMethods = null
                    configsClient = null
                    configsDriver = null
                    if(result != null) {
                        if (result.has("paymentMethods")) {
                            val paymentMethods = result.getList<String>("paymentMethods")
                            if(paymentMethods != null) {
                                // Cached as a copy of the list Parse returned.
                                this.paymentMethods = ArrayList(paymentMethods)
                            }
                        }

                        if (result.has("configsClient")) {
                            configsClient = result.getJSONObject("configsClient")
                        }

                        if (result.has("configsDriver")) {
                            configsDriver = result.getJSONObject("configsDriver")
                        }
                    }

                    // Reached only when find succeeded, so a thrown error keeps force set and the
                    // next call retries.
                    force = false
                    cityId = result?.objectId
                } catch(e:Exception) {
                    if(e is ParseException && e.code == ParseException.CONNECTION_FAILED) {
                        // The empty string tells callers the city is unknown; the next call queries
                        // again. Other errors leave cityId unchanged.
                        cityId = ""
                    }
                    e.printStackTrace()
                }
            }

            Log.d(TAG, "CityId:" + cityId)
            return cityId
        }

        @Synchronized
        fun getCityById(id: String, lat: Double? = null, lng:Double? = null): String? {
            Log.d(TAG, "getCityById:")
            if(cityId.isNullOrEmpty() || force) {
                try {
                    val query = ParseQuery.getQuery<ParseObject>(com.galnodor.utils.Constants.CITY_CLASS)
                    query.whereEqualTo("objectId", id)
                    query.whereEqualTo("status", true)
                    // The polygon filter needs both coordinates; a lone lat or lng is ignored.
                    if(lat != null && lng != null) {
                        query.wherePolygonContains("shape", ParseGeoPoint(lat, lng))
                    }

                    query.selectKeys(listOf("objectId", "nome", "paymentMethods", "configsClient", "configsDriver"))
                    val result = query.first
                    paymentMethods = null
                    configsClient = null
                    configsDriver = null
                    if(result != null) {
                        if (result.has("paymentMethods")) {
                            val paymentMethods = result.getList<String>("paymentMethods")
                            if(paymentMethods != null) {
                                this.paymentMethods = ArrayList(paymentMethods)
                            }
                        }

                        if (result.has("configsClient")) {
                            configsClient = result.getJSONObject("configsClient")
                        }

                        if (result.has("configsDriver")) {
                            configsDriver = result.getJSONObject("configsDriver")
                        }
                    }

                    force = false
                    cityId = result?.objectId
                } catch(e:Exception) {
                    e.printStackTrace()
                    // Without a location there is nothing to fall back on, so the id is cleared
                    if(lat != null && lng != null) {
                        // cityId and force are unchanged at this point, so the location lookup
                        // queries again, reentering the same companion lock.
                        cityId = getCityIdByLocation(lat, lng)
                    } else {
                        cityId = null
                    }
                }
            }

            Log.d(TAG, "CityId: " + cityId)
            return cityId
        }

        fun paymentMethodsByCity(id: String): List<String?>? {
            // A null list forces a refresh by id, for example after a city without paymentMethods
            // or a failed fetch; the result can still be null if the refresh finds none.
            if(paymentMethods == null) {
                force = true
                getCityById(id)
            }

            return paymentMethods
        }

        fun configsClientByCity(id: String): JSONObject? {
            // Same refresh rule as paymentMethodsByCity, applied to the client config.
            if(configsClient == null) {
                force = true
                getCityById(id)
            }

            return configsClient
        }
    }
}
