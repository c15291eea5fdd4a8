/*
 * Declares the Retrofit endpoints for place lookup: a text autocomplete search that returns a list
 * of places, and a reverse lookup that turns coordinates into one place.
 */
package com.galnodor.services.connect.services;

import java.util.List;

import com.galnodor.services.geocode.model.PlaceResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GeocodeApi {

    /**
     * Retrofit leaves out any query parameter whose String argument is null, while bounded and
     * limit are always sent as integers.
     */
    @GET("autocomplete.php")
    Call<List<PlaceResult>> search( @Query("q") String query, @Query("countrycodes") String  country, @Query("viewbox") String viewBox, @Query("bounded")  int bounded, @Query("limit")  int limit, @Query("accept-language")   String language );

    @GET("reverse.php")
    Call<PlaceResult> reverseGeocode(@Query("lat") double latitude, @Query("lon") double longitude);
}
