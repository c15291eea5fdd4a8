/*
 * Gson model of a stored payment card holding only the first and last four digits, owner, brand,
 * expiry and a gateway id, each mapped to its JSON key.
 */
package com.galnodor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Card {
    @SerializedName("isDefault")
    @Expose
    var isDefault = 0

    @SerializedName("id")
    @Expose
    val id:String = ""

    @SerializedName("ownerName")
    @Expose
    val ownerName:String = ""

    @SerializedName("fourLastDigits")
    @Expose
    val fourLastDigits: String = ""

    @SerializedName("fourFirstDigits")
    @Expose
    val fourFirstDigits: String = ""

    @SerializedName("brand")
    @Expose
    var brand:String = ""

    @SerializedName("expirationMonth")
    @Expose
    var expirationMonth:String = ""

    @SerializedName("expirationYear")
    @Expose
    var expirationYear:String = ""

    @SerializedName("iugu_id")
    @Expose
    var idGate:String = ""
}
