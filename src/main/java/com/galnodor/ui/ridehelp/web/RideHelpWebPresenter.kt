package com.galnodor.ui.ridehelp.web

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.galnodor.data.AppConfigCloud
import com.parse.ParseUser

class RideHelpWebPresenter(private val view: RideHelpWebInterface, private val config: AppConfigCloud) {

    companion object {
        private const val TAG = "RideHelpWebPresenter"
    }

    /**
     * What the help form is filled with. type and problemTitle are the chosen question, set when
     * the form is opened; ownerEmail is the support address that receives the ticket.
     */
    class RideInfo(
        val rideId: String,
        val email: String,
        val name: String,
        val phone: String,
        var ownerEmail: String,
        val rideDate: String,
        val origin: String,
        val destination: String
    ) : Parcelable {
        var type: String = ""
        var problemTitle: String = ""

        private constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        ) {
            type = parcel.readString() ?: ""
            problemTitle = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            listOf(rideId, email, name, phone, ownerEmail, rideDate, origin, destination, type, problemTitle)
                .forEach { parcel.writeString(it) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<RideInfo> {
            override fun createFromParcel(parcel: Parcel): RideInfo = RideInfo(parcel)

            override fun newArray(size: Int): Array<RideInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Opens the form for the chosen question. Without a session, a ride or its data the user is
     * sent back to the main screen.
     */
    fun start(rideId: String?, title: String, rideInfo: RideInfo?, questionType: String?) {
        Log.d(TAG, "start")
        val sessionToken = ParseUser.getCurrentUser()?.sessionToken
        if (sessionToken == null || rideId == null || rideInfo == null) {
            view.showMainActivity()
            return
        }
        rideInfo.problemTitle = title
        rideInfo.type = questionType ?: ""
        if (rideInfo.ownerEmail.isBlank()) rideInfo.ownerEmail = config.supportEmail ?: ""
        view.showWebView(sessionToken, rideId, rideInfo)
    }
}
