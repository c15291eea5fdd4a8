/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.net

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Looks the query up with Geocoder.getFromLocationName, keeps the addresses of the given countries,
 * nearest to the bias centre first, and remembers each one under a place id built from its
 * coordinates, so fetchPlace can answer for ids it handed out. An unknown id fails the task.
 */
internal class GeocoderPlacesClient(private val context: Context) : PlacesClient {

    private val known = ConcurrentHashMap<String, Place>()
    private val executor = Executors.newSingleThreadExecutor()

    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        Tasks.call(executor) {
            request.cancellationToken?.let { if (it.isCancellationRequested) throw IllegalStateException("canceled") }
            val query = request.query.orEmpty()
            val found: List<Address> = if (query.isBlank()) emptyList()
                else Geocoder(context, Locale.getDefault()).getFromLocationName(query, MAX_RESULTS) ?: emptyList()
            val center = request.locationBias?.center
            val predictions = found
                .filter { it.hasLatitude() && it.hasLongitude() }
                .filter { a -> request.countries.isEmpty() || request.countries.any { it.equals(a.countryCode, true) } }
                .sortedBy { a -> center?.let { squaredDistance(it, a) } ?: 0.0 }
                .map { a ->
                    val full = a.getAddressLine(0) ?: listOfNotNull(a.thoroughfare, a.subThoroughfare, a.locality).joinToString(", ")
                    val primary = a.featureName ?: a.thoroughfare ?: full
                    val id = "geo:" + a.latitude + "," + a.longitude
                    known[id] = Place(id, primary, full, LatLng(a.latitude, a.longitude))
                    AutocompletePrediction(id, primary, full)
                }
            FindAutocompletePredictionsResponse(predictions)
        }

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        Tasks.call(executor) {
            val place = known[request.placeId] ?: throw IllegalArgumentException("unknown place id " + request.placeId)
            FetchPlaceResponse(place)
        }

    private fun squaredDistance(center: LatLng, a: Address): Double {
        val dLat = a.latitude - center.latitude
        val dLng = a.longitude - center.longitude
        return dLat * dLat + dLng * dLng
    }

    companion object {
        private const val MAX_RESULTS = 5
    }
}
