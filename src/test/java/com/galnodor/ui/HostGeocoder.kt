package com.galnodor.ui

import android.location.Address
import android.location.Geocoder
import com.mobapps.client.fly.BuildConfig
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

/**
 * The device's geocoding backend for Robolectric, whose own Geocoder knows no place: lookups go to
 * the local geocoding service (stubs/parse-server/geo.js), which matches the stored places.
 * Use with @Config(shadows = [HostGeocoder::class]).
 */
@Implements(Geocoder::class)
class HostGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(address(JSONObject(get("reverse.php?lat=$lat&lon=$lng")))).take(max)

    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> = JSONArray(
        get("autocomplete.php?limit=$max&q=" + URLEncoder.encode(name, "UTF-8"))
    ).let { a -> (0 until a.length()).map { address(a.getJSONObject(it)) } }

    private fun get(path: String) = URL(BuildConfig.GEOCODE_URL + path).readText()

    private fun address(p: JSONObject) = Address(Locale.getDefault()).apply {
        val a = p.getJSONObject("address")
        featureName = p.getString("display_place"); thoroughfare = a.getString("road")
        subAdminArea = a.getString("city"); adminArea = a.getString("state"); countryCode = a.getString("country_code")
        setAddressLine(0, p.getString("display_name")); latitude = p.getDouble("lat"); longitude = p.getDouble("lon")
    }
}
