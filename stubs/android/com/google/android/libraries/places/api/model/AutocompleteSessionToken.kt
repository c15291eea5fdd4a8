/*
 * Stand-in for the Places SDK (com.google.android.libraries.places:places), which the registry does
 * not serve and whose real client needs Google's server and an API key. Only the members the app
 * calls are here. Predictions come from the platform Geocoder, so they are as good as the device's
 * (or Robolectric's) geocoder.
 */
package com.google.android.libraries.places.api.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/** Groups the queries of one search with its final fetch; here it only carries a random id. */
class AutocompleteSessionToken private constructor(val id: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = id

    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())

        @JvmField
        val CREATOR = object : Parcelable.Creator<AutocompleteSessionToken> {
            override fun createFromParcel(parcel: Parcel) = AutocompleteSessionToken(parcel.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<AutocompleteSessionToken>(size)
        }
    }
}
