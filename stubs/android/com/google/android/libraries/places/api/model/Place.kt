/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}
