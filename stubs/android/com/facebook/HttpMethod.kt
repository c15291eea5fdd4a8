/*
 * Stand-in for the Facebook SDK's HttpMethod (com.facebook.android:facebook-core, not reachable
 * here): the HTTP verb of a GraphRequest. The app sends only GET requests.
 */
package com.facebook

enum class HttpMethod {
    GET,
}
