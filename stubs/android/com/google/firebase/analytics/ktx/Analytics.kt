/*
 * Stand-in for Firebase Analytics' Kotlin extension (com.google.firebase:firebase-analytics-ktx,
 * not served by the registry): `Firebase.analytics`, the app's FirebaseAnalytics instance.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance: FirebaseAnalytics by lazy { FirebaseAnalytics() }

/** Read by core/LogManager.kt (log). */
val Firebase.analytics: FirebaseAnalytics
    get() = instance
