package com.galnodor.ui.main

import android.location.Address
import com.galnodor.core.CapabilityManager
import com.galnodor.core.ClientManager
import com.galnodor.core.LocationManager2
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.City
import com.galnodor.models.Place
import com.galnodor.models.Place2
import com.galnodor.utils.Constants
import com.galnodor.utils.runOnMainThread
import com.google.android.gms.maps.model.LatLng
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The home map's logic: where the passenger is, the city and its drivers, promotions, the app
 * update, and which screen a tap opens. Searching, requesting and the QR code ride need a signed-in
 * passenger; without one the login opens instead.
 */
class MainPresenter(
    private val view: MainViewable,
    private val config: AppConfigCloud,
    private val session: SessionManager
) : Presenter(), CapabilityManager.CapabilityObserver {

    /**
     * A nearby driver as the map draws it: its position, heading in degrees and vehicle colour.
     */
    data class DriverMarker(
        val id: String,
        val position: LatLng,
        val rotation: Float,
        val color: String
    )

    private val isSignedIn: Boolean
        get() = ParseUser.getCurrentUser() != null

    /**
     * Asks for the update when the version the config or a push stored is newer than the
     * installed versionCode.
     */
    fun checkAppVersion(appPackageName: String, versionCode: Int) {
        val storedVersion = session.updateAppVersion?.toIntOrNull() ?: return
        if (storedVersion > versionCode) {
            view.showAlertAppVersion(appPackageName, session.updateAppType ?: "")
        }
    }

    /**
     * Shows the origin with its address, geocoding the coordinates when no address is given, and
     * checks that a city serves them. A manual origin may lie in another city, so its city is
     * looked up again.
     */
    fun updateOriginAddress(address: Address?, lat: Double?, lng: Double?, token: String, manual: Boolean = false) {
        if (lat == null || lng == null) return
        launch {
            val originAddress = address
                ?: LocationManager2.requestAddressByLocation(lat, lng, token)?.let { toAddress(it) }
                ?: Address(Locale.getDefault())
            originAddress.latitude = lat
            originAddress.longitude = lng
            runOnMainThread { view.showOriginAddress(lat, lng, originAddress.thoroughfare, originAddress) }
            if (manual) City.force = true
            val cityId = City.getCityIdByLocation(lat, lng)
            if (cityId == null) {
                runOnMainThread { view.showDialogCityInvalid() }
            } else {
                session.actualCityId = cityId
                config.queryCityConfigCloud(cityId)
            }
        }
    }

    fun openFastRace() {
        if (isSignedIn) view.openRequestRideView(null) else view.showLoginActivity()
    }

    fun onMockLocationDetected() {
        view.showMockLocationView()
    }

    fun openFavorite(favorite: FavoriteAddress) {
        if (!isSignedIn) {
            view.showLoginActivity()
            return
        }
        val destiny = Place(
            favorite.destinationAddress,
            favorite.destinationAddress,
            LatLng(favorite.destinationLat, favorite.destinationLng)
        )
        view.openRequestRideView(destiny)
    }

    fun openQrCodeScan() {
        if (isSignedIn) view.startQrCodeScan() else view.showLoginActivity()
    }

    fun openDestinySearch() {
        if (isSignedIn) view.openSearchDestinyActivity(config.searchApiType ?: "", config.searchApiToken)
        else view.showLoginActivity()
    }

    fun onOriginMarkerClick() {
        if (isSignedIn) view.openSearchOriginActivity(config.searchApiType ?: "", config.searchApiToken)
        else view.showLoginActivity()
    }

    /**
     * The drivers whose last position lies within DRIVERS_AREA degrees of the given position.
     */
    fun updateDriverPosition(position: LatLng) {
        launch {
            try {
                val drivers = ParseQuery.getQuery<ParseObject>(DRIVER_CLASS)
                    .whereWithinGeoBox(
                        KEY_DRIVER_LOCATION,
                        ParseGeoPoint(position.latitude - DRIVERS_AREA, position.longitude - DRIVERS_AREA),
                        ParseGeoPoint(position.latitude + DRIVERS_AREA, position.longitude + DRIVERS_AREA)
                    )
                    .selectKeys(listOf(KEY_DRIVER_LOCATION, KEY_DRIVER_COLOR, KEY_DRIVER_BEARING))
                    .setLimit(MAX_DRIVERS)
                    .find()
                val markers = ArrayList<DriverMarker>()
                for (driver in drivers) {
                    val location = driver.getParseGeoPoint(KEY_DRIVER_LOCATION) ?: continue
                    markers.add(
                        DriverMarker(
                            driver.objectId,
                            LatLng(location.latitude, location.longitude),
                            driver.getNumber(KEY_DRIVER_BEARING)?.toFloat() ?: 0f,
                            driver.getString(KEY_DRIVER_COLOR) ?: ""
                        )
                    )
                }
                runOnMainThread { view.showDriversOnline(markers) }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The first active, unexpired promotion of the city that serves the position.
     */
    fun searchPromotions(lat: Double, lng: Double) {
        launch {
            try {
                val cityId = City.getCityIdByLocation(lat, lng) ?: return@launch
                val promotion = ParseQuery.getQuery<ParseObject>(Constants.CLASS_PROMOTION)
                    .whereEqualTo(KEY_PROMOTION_CITY, ParseObject.createWithoutData(Constants.CITY_CLASS, cityId))
                    .whereEqualTo(KEY_PROMOTION_ACTIVE, true)
                    .whereGreaterThan(KEY_PROMOTION_VALIDITY, Date())
                    .setLimit(1)
                    .find()
                    .firstOrNull() ?: return@launch
                runOnMainThread { view.showPromotions(promotion) }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the screen of a pending request or of a ride in progress, and the Pix payment of the
     * last ride once. Otherwise checks the session and starts the map's driver refresh with the
     * passenger's company.
     */
    fun onResume() {
        launch {
            if (session.hasPendingRequest()) {
                runOnMainThread { view.showRideRequestActivity() }
                return@launch
            }
            if (session.hasRideInProgress()) {
                runOnMainThread { view.showRideInProgressActivity() }
                return@launch
            }
            val pixRideId = session.pixNotification
            if (session.isUsePixInRide && !pixRideId.isNullOrEmpty()) {
                session.setUsePixInRide(false)
                runOnMainThread { view.showPixActivity(pixRideId) }
            }
            var companyId: String? = null
            ParseUser.getCurrentUser()?.let { user ->
                try {
                    user.fetch()
                } catch (e: ParseException) {
                    if (e.code == ParseException.INVALID_SESSION_TOKEN) {
                        runOnMainThread { view.showAlertSessionInvalid() }
                        return@launch
                    }
                }
                companyId = ClientManager.getInstance().getCurrentClient()?.company?.objectId
            }
            val hideDriversNearby = session.actualCityId?.takeIf { it.isNotEmpty() }
                ?.let { City.configsClientByCity(it)?.optBoolean(KEY_HIDE_DRIVERS_NEARBY, false) } ?: false
            runOnMainThread { view.setConfigView(hideDriversNearby, companyId) }
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, airplaneMode: Boolean) {
        runOnMainThread { view.showNetworkConnectionStatus(isConnected) }
    }

    override fun onAirplaneModeChanged(isEnabled: Boolean) {
        runOnMainThread { view.showAirplaneModeStatus(isEnabled) }
    }

    override fun onLocationModeChanged(isEnabled: Boolean, isHighAccuracyMode: Boolean) {
        if (!isEnabled) runOnMainThread { view.checkLocationSettings() }
    }

    private fun toAddress(place: Place2): Address = Address(Locale.getDefault()).apply {
        thoroughfare = place.street
        subThoroughfare = place.number
        subLocality = place.district
        (place.addressLine ?: place.address)?.let { setAddressLine(0, it) }
    }

    companion object {
        private const val DRIVER_CLASS = "Taxista"
        private const val KEY_DRIVER_LOCATION = "localizacao"
        private const val KEY_DRIVER_COLOR = "cor_carro"
        private const val KEY_DRIVER_BEARING = "bearing"
        private const val KEY_PROMOTION_CITY = "cidade"
        private const val KEY_PROMOTION_ACTIVE = "ativo"
        private const val KEY_PROMOTION_VALIDITY = "validade"
        private const val KEY_HIDE_DRIVERS_NEARBY = "hideDriversNearby"
        private const val DRIVERS_AREA = 0.05
        private const val MAX_DRIVERS = 20
    }
}
