package com.galnodor.services.connect.services

import com.galnodor.services.geocode.model.SearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MapBoxService {
    /**
     * Forward geocoding. The path segment carries the query with its ".json" suffix; proximity is
     * "longitude,latitude" and bbox "minLon,minLat,maxLon,maxLat". Retrofit leaves out a null bbox.
     */
    @GET("geocoding/v5/mapbox.places/{query}")
    fun search(
        @Path("query") query: String,
        @Query("autocomplete") autocomplete: Boolean,
        @Query("country") country: String,
        @Query("language") language: String,
        @Query("limit") limit: Int,
        @Query("proximity") proximity: String,
        @Query("bbox") bbox: String?
    ): Call<SearchResponse?>
}
