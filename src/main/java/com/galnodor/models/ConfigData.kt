package com.galnodor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Snapshot of the remote config that AppConfig writes as JSON to the passenger prefs. Gson fills
 * the fields through reflection. AppConfig leaves out the terms, facebookApiKey and any null
 * value, so those stay null, and a missing flag stays false.
 */
class ConfigData {
    @SerializedName("askCpf")
    @Expose
    val askCpf: Boolean = false

    @SerializedName("motherNameIsRequired")
    @Expose
    val motherNameIsRequired: Boolean = false

    @SerializedName("birthDateIsRequired")
    @Expose
    val birthDateIsRequired: Boolean = false

    @SerializedName("genderIsRequired")
    @Expose
    val genderIsRequired: Boolean = false

    @SerializedName("referrerIsEnabled")
    @Expose
    val referrerIsEnabled: Boolean = false

    /**
     * The JSON object of the terms, stored as its text.
     */
    @SerializedName("termsPrivacy")
    @Expose
    val termsPrivacy: String? = null

    @SerializedName("termsUse")
    @Expose
    val termsUse: String? = null

    @SerializedName("facebookApiKey")
    @Expose
    val facebookApiKey: String? = null

    @SerializedName("photoIsRequired")
    @Expose
    val photoIsRequired: Boolean = false

    @SerializedName("smsIntegrationIsActive")
    @Expose
    val smsIntegrationIsActive: Boolean = false

    @SerializedName("preApproveRegistration")
    @Expose
    val preApproveRegistration: Boolean = false

    @SerializedName("notificationAfterSignUp")
    @Expose
    val notificationAfterSignUp: String? = null

    @SerializedName("instagramLink")
    @Expose
    val instagramLink: String? = null

    @SerializedName("facebookLink")
    @Expose
    val facebookLink: String? = null

    @SerializedName("isWhatsapp")
    @Expose
    val isWhatsapp: Boolean = false

    @SerializedName("hideDriverPhone")
    @Expose
    val hideDriverPhone: Boolean = false
}
