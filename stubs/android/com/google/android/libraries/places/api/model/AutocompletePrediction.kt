/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

class AutocompletePrediction(val placeId: String, private val primaryText: String, private val fullText: String) {

    /** The style, when given, is spread over the whole text. */
    fun getPrimaryText(style: CharacterStyle?): SpannableString = styled(primaryText, style)

    fun getFullText(style: CharacterStyle?): SpannableString = styled(fullText, style)

    private fun styled(text: String, style: CharacterStyle?): SpannableString =
        SpannableString(text).also { if (style != null) it.setSpan(style, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
