/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core, a sign-in and
 * app-events service that cannot be reached here). The SDK counts as initialized only once the
 * app initializes it; nothing in the app does so yet, so it stays uninitialized and LogManager
 * skips the Facebook side of its events.
 */
package com.facebook

object FacebookSdk {

    /** Becomes true only when the app initializes the SDK, which no caller does yet. */
    @Volatile
    private var initialized = false

    /** Called by core/LogManager.kt before it hands an event to AppEventsLogger. */
    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
