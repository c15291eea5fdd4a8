package com.galnodor.services.connect.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of the HERE autosuggest reply. Gson fills the fields through reflection, so a key missing
 * from the JSON leaves its field null.
 */
class HereMaps {
    @SerializedName("items")
    @Expose
    val items: List<Item>? = null

    class Item {
        @SerializedName("title")
        @Expose
        val title: String? = null

        @SerializedName("address")
        @Expose
        val address: Address? = null

        @SerializedName("position")
        @Expose
        val position: Position? = null
    }

    class Address {
        @SerializedName("label")
        @Expose
        val label: String? = null
    }

    class Position {
        @SerializedName("lat")
        @Expose
        val lat: Double? = null

        @SerializedName("lng")
        @Expose
        val lng: Double? = null
    }
}
