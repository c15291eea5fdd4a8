/*
 * Stand-in for the Firebase KTX entry point (com.google.firebase:firebase-common-ktx, not served
 * by the registry): the object that Firebase's Kotlin extensions, such as `Firebase.analytics`,
 * hang from.
 */
package com.google.firebase.ktx

/** Used by core/LogManager.kt as the receiver of `Firebase.analytics`. */
object Firebase
