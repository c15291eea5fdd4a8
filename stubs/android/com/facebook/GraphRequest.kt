/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core): a call to
 * Facebook's Graph API, an outside service that cannot be reached here. A request is never sent;
 * executeAndWait answers with a failed response that carries no JSON body, which is what the app
 * gets from the real SDK when the request fails (no token, no network).
 */
package com.facebook

import android.os.Bundle
import android.util.Log

class GraphRequest(
    private val accessToken: AccessToken?,
    private val graphPath: String?,
    private val parameters: Bundle?,
    private val httpMethod: HttpMethod?,
) {

    /** Called by core/ClientManager.kt (userDetailsFromFacebook), on Dispatchers.IO. */
    fun executeAndWait(): GraphResponse {
        val reason = if (accessToken == null) "no access token" else "Facebook cannot be reached"
        Log.w(TAG, "${httpMethod ?: HttpMethod.GET} $graphPath ${parameters?.keySet().orEmpty()} not sent: $reason")
        return GraphResponse(null)
    }

    private companion object {
        const val TAG = "GraphRequest"
    }
}
