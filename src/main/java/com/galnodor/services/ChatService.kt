/*
 * Retrofit call that downloads audio as a raw body from any full URL.
 */
package com.galnodor.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ChatService {
    @GET
    fun downloadAudio(@Url fileUrl: String): Call<ResponseBody>
}
