package com.galnodor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * An address picked on the search screens: a search result, a favorite or a geocoded location.
 * Every field is nullable because each source fills only some of them.
 */
class Place(
    var name: String? = null,
    @get:JvmName("getAddressText")
    var address: String? = null,
    var latLng: LatLng? = null
) : Parcelable {
    var addressLine: String? = null
    var secondaryText: String? = null
    var placeId: String? = null
    var adminArea: String? = null
    var subAdminArea: String? = null
    var subLocality: String? = null
    var subThoroughfare: String? = null
    var state: String? = null
    var city: String? = null
    var neighborhood: String? = null
    var street: String? = null
    var fullAddress: String? = null

    /**
     * Built from the coordinates, so two places at the same point share an id. Null until the
     * coordinates are known.
     */
    val id: String?
        get() = latLng?.let { "${it.latitude},${it.longitude}" }

    /**
     * The first line of a list row: the name, or the address when there is no name.
     */
    fun getAddress(): String? = name ?: address

    /**
     * The second line of a list row: the address line, or the address when there is none.
     */
    fun getAddress2(): String? = addressLine ?: address

    /**
     * The same address as a ride request stop. Place2 takes its name from the street, so the name
     * stands in for a missing street.
     */
    fun toPlace2(): Place2 = Place2().also {
        it.street = street ?: name
        it.number = subThoroughfare
        it.address = address ?: addressLine
        it.district = neighborhood ?: subLocality
        it.setCity(city ?: subAdminArea)
        it.setState(state ?: adminArea)
        it.latLng = latLng
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        val lat = parcel.readValue(Double::class.java.classLoader) as Double?
        val lng = parcel.readValue(Double::class.java.classLoader) as Double?
        if (lat != null && lng != null) latLng = LatLng(lat, lng)
        addressLine = parcel.readString()
        secondaryText = parcel.readString()
        placeId = parcel.readString()
        adminArea = parcel.readString()
        subAdminArea = parcel.readString()
        subLocality = parcel.readString()
        subThoroughfare = parcel.readString()
        state = parcel.readString()
        city = parcel.readString()
        neighborhood = parcel.readString()
        street = parcel.readString()
        fullAddress = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeValue(latLng?.latitude)
        parcel.writeValue(latLng?.longitude)
        parcel.writeString(addressLine)
        parcel.writeString(secondaryText)
        parcel.writeString(placeId)
        parcel.writeString(adminArea)
        parcel.writeString(subAdminArea)
        parcel.writeString(subLocality)
        parcel.writeString(subThoroughfare)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(neighborhood)
        parcel.writeString(street)
        parcel.writeString(fullAddress)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(parcel: Parcel): Place = Place(parcel)

        override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
    }
}
