/*
 * Sends each named analytics event with string parameters to Firebase Analytics and, when
 * available, to the Facebook app events logger. Firebase always gets the event, while the Facebook
 * copy needs both an initialized Facebook SDK and a prior initPixel call.
 */
package com.galnodor.core

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object LogManager {

    const val TAG = "LogManager"
    private var logger: AppEventsLogger? = null

    /**
     * Each entry becomes a string extra; an empty map gives an empty bundle.
     */
    private fun convertMapToBundle(params: Map<String, String>): Bundle {
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        return bundle
    }
    fun initPixel(context: Context){
          logger = AppEventsLogger.newLogger(context)
    }
    fun log(event : String,params : Map<String, String> = emptyMap()){
        Log.d(TAG,"log: event=$event, params=$params")
        Firebase
            .analytics
            .logEvent(event, convertMapToBundle(params))

        // Without initPixel the logger is null, so the event is silently skipped even when the SDK
        // is initialized.
        if (FacebookSdk.isInitialized()) {
            logger?.logEvent(event, convertMapToBundle(params))

        }

    }
}
