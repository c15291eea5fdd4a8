package com.galnodor.ui.main

import android.location.Address
import androidx.annotation.StringRes
import com.galnodor.models.Place
import com.parse.ParseObject

interface MainViewable {
    fun showRideRequestActivity()

    fun showRideInProgressActivity()

    fun showNetworkConnectionStatus(isConnected: Boolean)

    fun showAirplaneModeStatus(isEnabled: Boolean)

    fun showMockLocationView()

    fun showDialogCityInvalid()

    fun showAlert(@StringRes title: Int, @StringRes subtitle: Int)

    fun checkLocationSettings()

    fun showAlertAppVersion(appPackageName: String, intensityUpdate: String)

    fun showMessage(@StringRes messageCode: Int)

    fun showAlertSessionInvalid()

    fun showAlertUserBlock()

    fun showLoginActivity()

    fun showHomeFragment()

    fun openSearchDestinyActivity(searchType: String, token: String?)

    fun openSearchOriginActivity(searchType: String, token: String?)

    fun showOriginAddress(lat: Double?, lng: Double?, thoroughfare: String?, address: Address)

    fun setConfigView(isHideDriversNearby: Boolean, companyId: String?)

    fun showDriversOnline(driverList: ArrayList<MainPresenter.DriverMarker>?)

    fun openRequestRideView(destiny: Place?)

    fun startQrCodeScan()

    fun showPixActivity(lastRideId: String)

    fun showPromotions(promotion: ParseObject)
}
