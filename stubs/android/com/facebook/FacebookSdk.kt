/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core, a sign-in and
 * app-events service that cannot be reached here). The SDK counts as initialized once the app
 * initializes it with the application id from the integrations config; no request ever leaves the
 * device.
 */
package com.facebook

import android.content.Context

object FacebookSdk {

    /** Becomes true when MobAppsApplication.initFacebookSdk initializes the SDK. */
    @Volatile
    private var initialized = false

    @Volatile
    private var applicationId: String? = null

    @JvmStatic
    fun setApplicationId(applicationId: String) {
        this.applicationId = applicationId
    }

    /** Initializes with the id given to setApplicationId; without one the SDK stays uninitialized. */
    @JvmStatic
    fun sdkInitialize(context: Context) {
        initialized = !applicationId.isNullOrEmpty()
    }

    /** Called by core/LogManager.kt before it hands an event to AppEventsLogger. */
    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
