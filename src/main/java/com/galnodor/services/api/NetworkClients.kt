package com.galnodor.services.api

import com.galnodor.services.ChatService
import com.galnodor.services.connect.services.GeocodeApi
import com.galnodor.services.connect.services.HereMapsService
import com.galnodor.services.connect.services.MapBoxService
import com.mobapps.client.fly.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients of the geocoding services; each request carries the caller's token as the
 * query parameter its service expects.
 */
object NetworkClients {

    fun geocodingService(token: String): GeocodeApi =
        client(BuildConfig.GEOCODE_URL, "key", token).create(GeocodeApi::class.java)

    fun hereMapsService(token: String): HereMapsService =
        client(BuildConfig.HERE_URL, "apiKey", token).create(HereMapsService::class.java)

    fun mapBoxService(token: String): MapBoxService =
        client(BuildConfig.MAPBOX_URL, "access_token", token).create(MapBoxService::class.java)

    /**
     * Downloads of the chat's voice messages, which the Parse server holds as its files; each call
     * takes the file's full URL.
     */
    fun s3(): ChatService = Retrofit.Builder()
        .baseUrl(BuildConfig.PARSE_SERVER_URL.trimEnd('/') + "/files/")
        .build()
        .create(ChatService::class.java)

    private fun client(baseUrl: String, tokenParameter: String, token: String): Retrofit {
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url.newBuilder().addQueryParameter(tokenParameter, token).build()
            chain.proceed(request.newBuilder().url(url).build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
