/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse(val place: Place)
