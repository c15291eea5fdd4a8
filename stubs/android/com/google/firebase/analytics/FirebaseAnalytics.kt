/*
 * Stand-in for FirebaseAnalytics (com.google.firebase:firebase-analytics, not served by the
 * registry; its events go to Google's servers, an outside service). Each event is checked
 * against Firebase's documented event-name rules and written to the log instead of being sent:
 * tag "FirebaseAnalytics", message "logEvent: <name> {<key>=<value>, ...}" with the keys sorted,
 * so a test can read it with Robolectric's ShadowLog. An event whose name breaks the rules is
 * dropped with an error in the log, as Firebase drops it.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {

    /** Called by core/LogManager.kt (log). */
    fun logEvent(name: String, params: Bundle?) {
        val problem = nameProblem(name)
        if (problem != null) {
            Log.e(TAG, "logEvent: event \"$name\" dropped: $problem")
            return
        }
        @Suppress("DEPRECATION")
        val values = params?.let { bundle ->
            bundle.keySet().sorted().joinToString(", ", "{", "}") { key -> "$key=${bundle.get(key)}" }
        } ?: "{}"
        Log.i(TAG, "logEvent: $name $values")
    }

    private companion object {
        const val TAG = "FirebaseAnalytics"
        const val MAX_NAME_LENGTH = 40
        val RESERVED_PREFIXES = listOf("firebase_", "google_", "ga_")

        /**
         * Event names hold 1 to 40 letters, digits or underscores, start with a letter and do
         * not start with a reserved prefix. Returns what is wrong, or null for a valid name.
         */
        fun nameProblem(name: String): String? = when {
            name.isEmpty() -> "the name is empty"
            name.length > MAX_NAME_LENGTH -> "the name is longer than $MAX_NAME_LENGTH characters"
            !name[0].isAsciiLetter() -> "the name does not start with a letter"
            name.any { !(it.isAsciiLetter() || it in '0'..'9' || it == '_') } ->
                "the name holds characters other than letters, digits and underscores"
            RESERVED_PREFIXES.any { name.startsWith(it) } -> "the name starts with a reserved prefix"
            else -> null
        }

        fun Char.isAsciiLetter(): Boolean = this in 'a'..'z' || this in 'A'..'Z'
    }
}
