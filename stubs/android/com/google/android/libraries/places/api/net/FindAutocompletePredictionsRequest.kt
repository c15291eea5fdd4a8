/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.CancellationToken
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds

class FindAutocompletePredictionsRequest private constructor(
    val query: String?,
    val locationBias: RectangularBounds?,
    val countries: List<String>,
    val sessionToken: AutocompleteSessionToken?,
    val cancellationToken: CancellationToken?
) {

    class Builder {
        private var query: String? = null
        private var locationBias: RectangularBounds? = null
        private var countries: List<String> = emptyList()
        private var sessionToken: AutocompleteSessionToken? = null
        private var cancellationToken: CancellationToken? = null

        fun setQuery(query: String?): Builder = apply { this.query = query }

        fun setLocationBias(bias: RectangularBounds?): Builder = apply { locationBias = bias }

        /** A two-letter ISO 3166-1 code. */
        fun setCountry(country: String?): Builder = apply { countries = listOfNotNull(country) }

        fun setSessionToken(token: AutocompleteSessionToken?): Builder = apply { sessionToken = token }

        fun setCancellationToken(token: CancellationToken?): Builder = apply { cancellationToken = token }

        fun build() = FindAutocompletePredictionsRequest(query, locationBias, countries, sessionToken, cancellationToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
