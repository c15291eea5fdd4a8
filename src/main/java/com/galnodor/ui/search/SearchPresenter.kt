/*
 * Handles the address-search screen: it runs text searches against one of three providers, loads
 * favourite trips, resolves a chosen result to coordinates and checks the route form before a ride
 * is requested. setConfigs fills the bounds, tokens and location that the search methods read, so
 * it should run before search. Network and Places work runs inside launch blocks, and each result
 * goes back to the view through runOnMainThread. The presenter keeps per-instance counters that
 * limit searches and server fetches, plus a waypoint list and count that callRequestRide and
 * validateForm read.
 */
package com.galnodor.ui.search

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.mobapps.client.fly.R
import com.galnodor.core.LocationManager2
import com.galnodor.core.LogManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Place
import com.galnodor.services.api.NetworkClients
import com.galnodor.utils.ClientSyncer
import com.galnodor.utils.createBoundsInMeters
import com.galnodor.utils.runOnMainThread
import com.parse.ParseCloud
import kotlinx.coroutines.launch

/**
 * <p>
 *  Presenter da tela de busca de endereços
 * </p>
 */
class SearchPresenter(private val view: SearchViewable,
                      private val database: AppRoomDatabase,
                      private val configCloud: AppConfigCloud,
                      private var sessionToken: AutocompleteSessionToken?,
                      private val placesClient: PlacesClient) : Presenter() {

    companion object {
        private const val TAG = "SearchPresenter"
    }

    /**
     * Compared case-insensitively in search, where a match rejects the query with a toast.
     */
    private var lastQuery: String? = null
    /**
     * Stays at (0,0) until setConfigs runs; the HERE and MapBox searches send it as the proximity
     * point.
     */
    private var actualLocation: LatLng = LatLng(0.0, 0.0)

    /**
     * Empty until setConfigs; a null HERE token is stored as an empty string.
     */
    private var mapBoxToken: String = ""
    private var hereMapsToken: String = ""
    /**
     * Null until setConfigs; once set, it holds the MapBox bbox string built from the 200000
     * bounds.
     */
    private var boundMapBox: String? = null

    private var originSearch: Boolean = false
    /**
     * Counts only SAMPLE_* searches for the life of this presenter; search stops them once it
     * reaches 10.
     */
    private var searchCount: Int = 0
    /**
     * Counts server fallbacks in loadFavorites; after 5 of them, an empty local result stays
     * empty.
     */
    private var serverCount: Int = 0

    /**
     * Location bias for Google autocomplete. It is a zero-size box at (0,0) until setConfigs
     * replaces it with the 15000 bounds.
     */
    private var boundsBia: RectangularBounds = RectangularBounds.newInstance(LatLng(0.0, 0.0), LatLng(0.0, 0.0))

    private var waypoints = arrayListOf<Place>()
    /**
     * Kept apart from waypoints.size; callRequestRide and validateForm go only by this counter.
     */
    private var waypointsCount: Int = 0

    fun setConfigs(location: LatLng, mapBoxToken: String, hereMapsToken: String?, originSearch: Boolean) {
        Log.d(TAG, "setConfigs")
        // The tighter 15000 box biases Google results, and the wider 200000 box limits MapBox.
        boundsBia = createBoundsInMeters(location, 15000)
        val bound = createBoundsInMeters(location, 200000)
        // Order is west,south,east,north, for example "-46.8,-23.7,-46.4,-23.3" for bounds around
        // São Paulo.
        boundMapBox = "${bound.southwest.longitude},${bound.southwest.latitude},${bound.northeast.longitude},${bound.northeast.latitude}"

        this.mapBoxToken = mapBoxToken
        this.hereMapsToken = hereMapsToken ?: ""

        this.actualLocation = location
        this.originSearch = originSearch
    }

    fun setSessionToken(token: AutocompleteSessionToken?) {
        this.sessionToken = token
    }

    private fun getAutoCompletePlaceDetails(result: Place) {
        Log.d(TAG, "getAutoCompletePlaceDetails")
        // Does nothing when placeId is null; setItemSelect only calls it when placeId is not
        // blank.
        result.placeId?.let {
            //LatLng
            val placeFields = listOf(com.google.android.libraries.places.api.model.Place.Field.LAT_LNG)
            // Asks only for LAT_LNG and passes the same session token as the autocomplete request.
            val request = FetchPlaceRequest.builder(it, placeFields)
                .setSessionToken(this.sessionToken)
                .build()
            val response = placesClient.fetchPlace(request)
            try {
                // Blocks this coroutine until the task ends; a failure is only logged here and is
                // reported by the isSuccessful check below.
                Tasks.await(response)
            } catch (e: Exception) {
                Log.d(TAG, "setItemSelect: error: " + e.message)
                e.printStackTrace()
            }
            if (!response.isSuccessful) {
                // This exception reaches setItemSelect, which shows the location-not-found toast
                // instead of the address.
                throw Exception("Request Fail!")
            }
            val place = response.result.place
            // Stays null if Places returns no coordinates.
            result.latLng = place.latLng?.let { ll ->
                LatLng(ll.latitude, ll.longitude)
            }
        }
    }

    private fun getPlaceDetails(place: Place) {
        Log.d(TAG, "getPlaceDetails")

        // Tries findPlaceLocation first; any exception, including a failed cast below, falls back
        // to geocodeSimpleSearch.
        try {
            Log.d(TAG, "getPlaceDetails try with:findPlaceLocation")
            val parse = ParseCloud.callFunction<HashMap<*, *>>("findPlaceLocation", mapOf("address" to place.address))

            // Goes on only if the reply is a map whose "location" entry is itself a map; otherwise
            // it throws to reach the fallback.
            if (!(parse?.containsKey("location") == true && parse["location"] is HashMap<*,*>)) {
                throw Exception("address data is invalid!")
            }
            val results = parse["location"] as HashMap<*, *>
            // Casting to Number accepts any numeric type the cloud function returns, such as
            // Integer or Double.
            val latitude = (results["latitude"] as Number).toDouble()
            val longitude = (results["longitude"] as Number).toDouble()
            place.latLng = LatLng(latitude, longitude)
            LogManager.log("searchElastic")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "findPlaceLocation Exception:${e.message}")
            Log.d(TAG, "getPlaceDetails try with:geocodeSimpleSearch")
            // The fallback has no catch of its own, so a failed call or a short list propagates to
            // setItemSelect's catch.
            val list = ParseCloud.callFunction<ArrayList<*>>("geocodeSimpleSearch", mapOf("descricao" to place.address))
            // Index 0 is read as latitude and index 1 as longitude.
            val latitude = (list[0] as Number).toDouble().toString().toDouble()
            val longitude = (list[1] as Number).toDouble().toString().toDouble()
            place.latLng = LatLng(latitude, longitude)
            LogManager.log("searchGeocoder")
        }

        place.latLng?.let {
            // The reverse lookup adds the area fields; when it returns null, those fields keep
            // their old values.
            val result2 = LocationManager2.getAddressByLocation(it.latitude, it.longitude)
            result2?.let { addr ->
                place.adminArea = addr.adminArea
                place.subAdminArea = addr.subAdminArea
                place.subLocality = addr.subLocality
                place.subThoroughfare = addr.subThoroughfare
            }
        }
    }

    private fun searchAddressAutoComplete(query: String, isBasic: Boolean){
        Log.d(TAG, "searchAddressAutoComplete query:$query isBasic:$isBasic")

        launch {
            val builder = FindAutocompletePredictionsRequest.builder()
            builder.setLocationBias(boundsBia)
            builder.setCountry("br")
            builder.setQuery(query)
            // Basic (SAMPLE_GOOGLE) requests leave out the session token and cancellation token.
            if (!isBasic) {
                builder.setSessionToken(this@SearchPresenter.sessionToken)
                val cancellationToken = CancellationTokenSource().getToken()
                builder.setCancellationToken(cancellationToken)
            }
            val request = builder.build()

            val response = placesClient.findAutocompletePredictions(request)

            try {
                 // A failed or interrupted await is only logged; response.isSuccessful then
                 // decides whether any predictions are used.
                 Tasks.await(response)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "searchAddressAutoComplete: error: " + e.message)
            }

            val addresses = arrayListOf<Place>()
            if (response.isSuccessful) {
                response.result?.let { result2 ->
                    for (i in result2.autocompletePredictions) {
                        addresses.add(Place().apply {
                            this.name = i.getPrimaryText(null).toString()
                            this.address = i.getFullText(null).toString()
                            // Basic results get an empty placeId, so setItemSelect resolves them
                            // through getPlaceDetails by address instead of fetchPlace.
                            this.placeId = if(isBasic) "" else i.placeId
                        })
                    }

                }
            }
            // The list is shown even when empty, which clears the previous results on failure.
            runOnMainThread {
                Log.d(TAG, "getPredictions: size: ${addresses.size}")
                view.showAddressSearchResult(addresses)
            }
        }
    }

    private fun searchAddressByHereMaps(query: String) {
        Log.d(TAG, "searchAddressByHereMaps")
        launch {
            try {
                val service = NetworkClients.hereMapsService(this@SearchPresenter.hereMapsToken)
                // HERE takes the point as "lat,lng", for example "-23.5,-46.6".
                val locLong = "${actualLocation.latitude},${actualLocation.longitude}"
                val r = service.search(query, locLong).execute()
                val addresses = arrayListOf<Place>()
                // A non-2xx reply or a null body produces an empty list, not the error toast.
                r.takeIf { it.isSuccessful }?.body()?.let { root ->
                    root.items?.forEach { item ->
                        addresses.add(Place().apply {
                            this.name = item.title
                            this.address = item.address?.label ?: item.title
                            // Without a position, latLng stays null, and setItemSelect later
                            // geocodes the address. A missing lat or lng becomes 0.0.
                            item.position?.let { loc ->
                                this.latLng = LatLng(loc.lat ?: 0.0, loc.lng ?: 0.0)
                            }
                        })
                    }
                }
                runOnMainThread { view.showAddressSearchResult(addresses) }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showToast(R.string.loc_iq_search_load_address_error_message)
                }
            }
        }
    }

    private fun searchAddressByMapBox(query: String){
        Log.d(TAG, "searchAddressByMapBox")

        launch {
            try {
                val service = NetworkClients.mapBoxService(this@SearchPresenter.mapBoxToken)
                // MapBox takes the point as "lng,lat", the reverse of HERE, for example
                // "-46.6,-23.5".
                val proximity = "${actualLocation.longitude},${actualLocation.latitude}"
                // The ".json" suffix is added to the query. The other fixed arguments are true,
                // "br", "pt" and 5, followed by the proximity point and the bbox.
                val r = service.search("$query.json", true, "br", "pt", 5, proximity, boundMapBox).execute()
                val addresses = arrayListOf<Place>()
                r.takeIf { it.isSuccessful }?.body()?.let { root ->
                    root.features?.forEach { item ->
                        addresses.add(Place().apply {
                            this.name = item.text
                            this.address = item.placeName
                            // center[1] is used as latitude and center[0] as longitude.
                            this.latLng = LatLng(
                                (item.center[1] as Number).toDouble(),
                                (item.center[0] as Number).toDouble()
                            )
                        })
                    }
                }
                runOnMainThread { view.showAddressSearchResult(addresses) }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showToast(R.string.loc_iq_search_load_address_error_message)
                }
            }
        }
    }

    fun loadFavorites(originSearch: Boolean, location: LatLng?) {
        Log.d(TAG, "loadFavorites isOrigin:$originSearch")
        // With a null location, nothing is loaded and the view is not called.
        location?: return

        launch {
            var isFromServer = false
            try {
                var trips = ClientSyncer.getFavorites(
                    database,
                    location,
                    originSearch,
                    10
                )

                // The server is asked only when the local database returns nothing, and at most 5
                // times for each presenter.
                if (trips.isEmpty() && serverCount<5) {
                    trips = ClientSyncer.fetchFromServer(location = location)
                    // Limita a 10 locais antes de exibir
                    if (trips.size > 10) {
                        // subList returns a view over the first 10 items of the fetched list.
                        trips = trips.subList(0, 10)
                    }
                    serverCount++
                    isFromServer = true
                }

                val addresses = ArrayList<Place>(trips.size)
                trips.forEach { t ->
                    val place = if (originSearch) {
                        Place(
                            t.originAddress,
                            t.originAddress,
                            latLng = LatLng(t.originLat, t.originLng)
                        )
                    } else {
                        Place(
                            t.destinationAddress,
                            t.destinationAddress,
                            latLng = LatLng(t.destinationLat, t.destinationLng)
                        )
                    }
                    addresses.add(place)
                }

                val uniqueList = mutableListOf<Place>()
                val uniqueAddress = mutableSetOf<String?>()

                for(address in addresses) {
                    // Removes duplicates by Place.id and keeps the first occurrence. A null id
                    // also counts once, since the set can hold one null.
                    if(uniqueAddress.add(address.id)) {
                        uniqueList.add(address)
                    }
                }

                runOnMainThread {
                    view.showFavorites(
                        ArrayList(uniqueList),
                        configCloud.tripHistoryEnabled,
                        isFromServer
                    )
                }
            } catch (e: Exception) {
                // Errors are only logged, so the view gets no favourites and no toast.
                Log.d(TAG, "Exception e:${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun search(searchTerm: CharSequence, type: String, isDestination: Boolean) {
        Log.d(TAG, "search query:$searchTerm type:$type")

        // Terms shorter than 4 characters are rejected: "Rua" stops here, and "Rua A" goes on.
        if (searchTerm.isEmpty() || searchTerm.length < 4) {
            view.showToast(R.string.simple_search_same_address)
            return
        }

        if(searchTerm.toString().equals(lastQuery, ignoreCase = true)){
            view.showToast(R.string.simple_search_less_than)
            return
        }

        // Somente as buscas que não são de autocomplete contam para o limite
        if (type != "AUTOCOMPLETE_GOOGLE" && type != "AUTOCOMPLETE_HERE_MAPS" && type != "AUTOCOMPLETE_MAPBOX") {
            // The 11th SAMPLE_* search and every later one returns an empty list. A type that
            // matches no branch below still counts and is logged, but starts no search.
            if (searchCount >= 10) {
                view.showAddressSearchResult(arrayListOf())
                return
            }
            searchCount++
        }

        // Only the term length is logged; the term itself is not.
        if(isDestination){
            LogManager.log("search", mapOf("chars" to "${searchTerm.length}"))
        } else {
            LogManager.log("search_origin", mapOf("chars" to "${searchTerm.length}"))
        }

        when (type) {
            "SAMPLE_GOOGLE", "AUTOCOMPLETE_GOOGLE" -> {
                // isBasic is true only for SAMPLE_GOOGLE. It changes the session-token use and the
                // placeId handling in searchAddressAutoComplete.
                searchAddressAutoComplete(searchTerm.toString(), type != "AUTOCOMPLETE_GOOGLE")
            }
            "SAMPLE_HERE_MAPS", "AUTOCOMPLETE_HERE_MAPS" -> {
                searchAddressByHereMaps(searchTerm.toString())
            }
            "SAMPLE_MAPBOX", "AUTOCOMPLETE_MAPBOX" -> {
                searchAddressByMapBox(searchTerm.toString())
            }
        }
    }

    fun setItemSelect(result: Place, actualFieldSelected: String) {
        Log.d(TAG, "setItemSelect")
        launch {
            try {
                // A placeId takes priority. Without one, the address is geocoded only when
                // coordinates are missing. HERE and MapBox results that already have latLng go
                // straight to showAddress.
                if(result.placeId.isNullOrBlank().not()) {
                    getAutoCompletePlaceDetails(result)
                } else if(result.latLng == null) {
                    getPlaceDetails(result)
                }
            } catch (e: Exception) {
                runOnMainThread {
                    view.showToast(R.string.activity_search_location_not_found)
                }
                e.printStackTrace()
                // Returning here keeps showAddress from running with a place that has no
                // coordinates.
                return@launch
            }
            runOnMainThread {
                view.showAddress(result, actualFieldSelected)
            }
        }
    }

    fun waypointsNew(address: Place) {
        Log.d(TAG, "waypointsNew")
        waypoints.add(address)
    }

    fun addWaypointCount(): Int {
        // Returns the count before the increment, so the first call returns 0.
        return waypointsCount++
    }
    fun removeWaypointCount(): Int {
        // Also returns the count before the change. The counter is not kept from going below 0.
        return waypointsCount--
    }

    fun callRequestRide() {
        Log.d(TAG, "callRequestRide:")

        // With no waypoints counted, the plain ride request starts and the waypoints list is not
        // passed on.
        if(waypointsCount == 0) {
            view.startRequestRaceActivity()
            return
        }
        view.startRequestRaceWithWaypoints(waypoints)
    }

    fun validateForm(mainWaypoint: Place, firstWaypoint: Place, lastWaypoint: Place) {
        // A blank id on the main place always fails first. The waypoint fields are checked only up
        // to waypointsCount.
        if (mainWaypoint.id.isNullOrBlank()) {
            view.formIsValid(false, R.string.activity_search_fields_invalid)
            return
        }
        if (waypointsCount == 1) {
            if (firstWaypoint.id.isNullOrBlank()) {
                view.formIsValid(false, R.string.activity_search_fields_invalid)
                return
            }
        }
        if (waypointsCount == 2) {
            if (lastWaypoint.id.isNullOrBlank()) {
                view.formIsValid(false, R.string.activity_search_fields_invalid)
                return
            }
        }
        // Equal ids between the compared places give the waypoints-invalid message instead of the
        // fields-invalid one.
        if((waypointsCount == 1 && mainWaypoint.id == firstWaypoint.id) ||
            (waypointsCount == 2 && (firstWaypoint.id == lastWaypoint.id || lastWaypoint.id == mainWaypoint.id))) {
            view.formIsValid(false, R.string.activity_search_waypoints_invalid)
            return
        }

        // Reached only when no earlier check returned; the view gets true and no message.
        view.formIsValid(true, null)
    }
}
