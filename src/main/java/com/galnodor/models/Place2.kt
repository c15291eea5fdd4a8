package com.galnodor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * An origin, destination or waypoint of a ride request. The coordinates are kept as two numbers
 * because LatLng is not Serializable.
 */
class Place2() : Parcelable, Serializable {
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var state: String? = null
    private var city: String? = null
    private var neighborhood: String? = null

    /**
     * The full address text, sent with the ride request.
     */
    var address: String? = null
    var reference: String? = null

    var street: String? = null
        @JvmName("assignStreet") set
    var number: String? = null
        @JvmName("assignNumber") set

    /**
     * Another name for address: the geocoder's first address line is the full address.
     */
    var addressLine: String?
        get() = address
        @JvmName("assignAddressLine") set(value) {
            address = value
        }

    /**
     * Another name for the neighborhood, which the ride stores as the origin district.
     */
    var district: String?
        get() = neighborhood
        set(value) {
            neighborhood = value
        }

    /**
     * Null unless both coordinates are known.
     */
    var latLng: LatLng?
        get() {
            val lat = latitude ?: return null
            val lng = longitude ?: return null
            return LatLng(lat, lng)
        }
        @JvmName("assignLatLng") set(value) {
            latitude = value?.latitude
            longitude = value?.longitude
        }

    /**
     * Nothing sets a name, so it is the street, or the full address when there is no street.
     */
    val name: String?
        get() = street ?: address

    val description: String?
        get() = address

    fun setStreet(street: String?) {
        this.street = street
    }

    fun setState(state: String?) {
        this.state = state
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setNeighborhood(neighborhood: String?) {
        this.neighborhood = neighborhood
    }

    fun setNumber(number: String?) {
        this.number = number
    }

    fun setAddressLine(addressLine: String?) {
        this.addressLine = addressLine
    }

    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    private constructor(parcel: Parcel) : this() {
        latitude = parcel.readValue(Double::class.java.classLoader) as Double?
        longitude = parcel.readValue(Double::class.java.classLoader) as Double?
        state = parcel.readString()
        city = parcel.readString()
        neighborhood = parcel.readString()
        address = parcel.readString()
        reference = parcel.readString()
        street = parcel.readString()
        number = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(neighborhood)
        parcel.writeString(address)
        parcel.writeString(reference)
        parcel.writeString(street)
        parcel.writeString(number)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Place2> {
        override fun createFromParcel(parcel: Parcel): Place2 = Place2(parcel)

        override fun newArray(size: Int): Array<Place2?> = arrayOfNulls(size)
    }
}
