/*
 * Retrofit call to the autosuggest endpoint, passing the query text as q and the position as at.
 */
package com.galnodor.services.connect.services

import com.galnodor.services.connect.models.HereMaps
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface HereMapsService {
    @GET("autosuggest")
    fun search(@Query("q") query: String?, @Query("at") at: String?): Call<HereMaps?>
}
