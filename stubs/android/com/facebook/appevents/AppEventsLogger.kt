/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-core): app
 * events sent to Facebook, an outside service that cannot be reached here. Events are written to
 * the log (tag "AppEventsLogger") instead of being sent.
 */
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {

    /** Called by core/LogManager.kt (log), only when FacebookSdk.isInitialized(). */
    fun logEvent(eventName: String?, parameters: Bundle?) {
        @Suppress("DEPRECATION")
        val params = parameters?.let { bundle ->
            bundle.keySet().sorted().joinToString(", ", "{", "}") { key -> "$key=${bundle.get(key)}" }
        } ?: "{}"
        Log.d(TAG, "logEvent: $eventName $params")
    }

    companion object {
        private const val TAG = "AppEventsLogger"

        /** Called by core/LogManager.kt (initPixel). */
        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}
