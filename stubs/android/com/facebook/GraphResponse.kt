/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core, not
 * reachable here): the answer to a GraphRequest. Only the JSON body is read by the app; it is
 * null when the request failed, which is the only outcome the stand-in GraphRequest has.
 */
package com.facebook

import org.json.JSONObject

class GraphResponse internal constructor(
    /** Read by core/ClientManager.kt as `jsonObject`. */
    @get:JvmName("getJSONObject")
    val jsonObject: JSONObject?,
)
