/*
 * Wraps fused location updates in a single process-wide instance that is created only after the
 * device's location settings pass a check, and passes each fix on to registered observers. Callers
 * start with checkLocationSettings; on success the instance requests updates on the main looper,
 * and on a resolvable failure a settings dialog is shown instead. The companion holds the instance
 * and the observer list, so observers stay registered even after stopLocationUpdates clears the
 * instance. Reverse geocoding and a stale-GPS reset are also exposed through the companion and
 * reuse the instance's context where needed.
 */
package com.galnodor.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.model.LatLng
import com.galnodor.models.Place2
import com.galnodor.services.api.NetworkClients
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The instance is also the LocationCallback passed to requestLocationUpdates, so
 * removeLocationUpdates must be given that same instance to stop delivery.
 */
@SuppressLint("MissingPermission")
class LocationManager2 private constructor(val context: Activity ) : LocationCallback() {

    interface LocationUpdateObserver {
        fun onLocationChanged(latitude: Double, longitude: Double, rotation: Float)

        fun onMockLocationDetected()
    }

    companion object {

        /**
         * Lives in the companion, so registrations are independent of whether an instance
         * currently exists.
         */
        private val locationUpdateObservers = mutableListOf<LocationUpdateObserver>()

        private const val TAG = "LocationManager"
        private const val REQUEST_CHECK_SETTINGS = 1000

        private var instance: LocationManager2? = null

        fun isInitialized() : Boolean{
            return instance != null
        }
        /**
         * Both times are truncated to milliseconds before subtracting, e.g. now 10,000,000,000 ns
         * and fix 9,400,000,000 ns give 10000 − 9400 = 600 ms.
         */
        private fun getLocationAge(location: Location): Long {
            val currentTimeNanos = SystemClock.elapsedRealtimeNanos()
            val locationTimeNanos = location.elapsedRealtimeNanos
            val nanosPerMilli = 1000000L
            return currentTimeNanos / nanosPerMilli - locationTimeNanos / nanosPerMilli
        }

        /**
         * Asks for high-accuracy updates every 30 s, accepting them as often as every 5 s; the
         * settings check and the real request both use this, so the check tests what is later
         * requested.
         */
        private fun  createLocationRequest() : LocationRequest{
            return LocationRequest.create().apply {
                interval = 30000L
                fastestInterval = 5000L
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
        }

         fun checkLocationSettings(activity: Activity) {
             Log.d(TAG,"initializeLocationSettings: activity=$activity")
            val builder = LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest())
            val client = LocationServices.getSettingsClient(activity)
            val task = client.checkLocationSettings(builder.build())

            // Listeners registered with the activity are tied to its lifecycle rather than kept
            // for the life of the app.
            task.addOnSuccessListener(activity) { locationSettingsResponse ->
                onSettingsSuccess(activity, locationSettingsResponse)
            }

            task.addOnFailureListener(activity) { exception ->
                onSettingsFailure(activity, exception)
            }

        }

        fun stopLocationUpdates() {
             Log.d(TAG,"stopLocationUpdates: isInitialized=${isInitialized()}")

           // Updates are removed before the reference is dropped, because the fused client would
           // otherwise keep calling this callback.
           instance?.fusedLocationClient?.removeLocationUpdates(instance!!)
            instance = null
        }

        fun getLastLocation(): Location? {
            return instance?.lastLocation
        }

        /**
         * Runs on the IO dispatcher because both the platform Geocoder and the fallback execute()
         * call block the thread.
         */
        suspend fun requestAddressByLocation(lat: Double, lng: Double,token:String): Place2? {
            return withContext<Place2?>(Dispatchers.IO) {
                var place: Place2? = null
                try {
                    try {
                        val addressList = Geocoder(instance?.context, Locale.getDefault())
                            .getFromLocation(lat, lng, 1)

                        val address = addressList.firstOrNull()

                        if (address!=null) {
                            place = Place2().apply {
                                setStreet(address.thoroughfare)
                                setState(address.adminArea)
                                setCity(address.subAdminArea)
                                setNeighborhood(address.subLocality)
                                setNumber(address.subThoroughfare)
                                setAddressLine(address.getAddressLine(0))
                            }
                        }
                    } catch (e: IOException) {
                        // Only an IOException from the Geocoder triggers the web fallback; a
                        // successful lookup with no result just leaves place null.
                        e.printStackTrace()
                        // fall back to the reverse geocoding web service
                        val response = NetworkClients.geocodingService(token)
                            .reverseGeocode( lat, lng )
                            .execute()
                        if (response.isSuccessful && response.body() != null) {
                            val reverseGeocoding = response.body()
                            val newPlace = Place2()
                            if (reverseGeocoding != null && reverseGeocoding.displayName !=null) {
                                val displayNames: String = reverseGeocoding.displayName
                                // The street is the first comma-separated part of the display
                                // name, e.g. "Main St, Springfield, ..." gives "Main St".
                                newPlace.setStreet(displayNames.split(",").toTypedArray()[0])
                                newPlace.setState(reverseGeocoding.address?.state)
                                // more detailed fields from the structured address
                                if (reverseGeocoding.address != null) {
                                    newPlace.setNeighborhood(reverseGeocoding.address.suburb)
                                    newPlace.setState(reverseGeocoding.address.state)
                                    newPlace.setCity(reverseGeocoding.address.city)
                                    newPlace.setNumber(reverseGeocoding.address.houseNumber)
                                }
                                place = newPlace
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any other failure, including an error in the fallback request, is swallowed
                    // and yields a null result.
                    e.printStackTrace()
                }

                // Coordinates are attached only when a place was actually built.
                place?.setLatLng(LatLng(lat, lng))
                place
            }
        }

        /**
         * Returns null when no instance exists, when either coordinate is null or when the
         * Geocoder throws; the lookup runs on the calling thread.
         */
        fun getAddressByLocation(lat: Double?, lng: Double?):  Address? {
            var address : Address? =null
            instance?.also { locationManager->
                lat?.also { lat->
                    lng?.also { lng->
                        try {
                            val addressList = Geocoder(locationManager.context, Locale.getDefault()).getFromLocation(lat, lng, 1)
                             address = addressList.firstOrNull()

                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
            return address
        }

        private fun onSettingsSuccess(activity: Activity, response: LocationSettingsResponse){
            Log.d(TAG,"initializeLocationSettings: onSuccess")
            // The null check keeps a repeated successful check from creating a second instance and
            // registering duplicate updates.
            if (instance == null) {
                    instance = LocationManager2(activity).apply {
                        // Using the main looper means onLocationResult, and so every observer,
                        // runs on the main thread.
                        fusedLocationClient .requestLocationUpdates(createLocationRequest(), this, Looper.getMainLooper())
                    }
                }

        }
        private fun onSettingsFailure(activity: Activity, exception : Exception){
            Log.d(TAG,"initializeLocationSettings: onFailure")
            // Dropping the reference makes isInitialized report false until a later check
            // succeeds.
            instance = null
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    exception.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                } catch (sendEx: IntentSender.SendIntentException) {
                    sendEx.printStackTrace()
                    // Ignore the error.
                }
            }
        }

        fun resetIfIsOldLocation(context: Context,location: Location) {
            Log.d(TAG,"checkIsOldLocation:")
            val networkConnected = CapabilityManager.get(context).isNetworkConnected
            val age = getLocationAge(location)
            // A reset needs both a network connection and a fix older than 300,000 ms, e.g. a
            // 301,000 ms old fix while connected resets, while the same fix offline does nothing.
            val reset = networkConnected && age > 5 * 60 * 1000 // 5 minutes
            Log.d(TAG,"resetGps reset:$reset age:$age")
            if (reset) {
                try {
                    val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                    if (mLocationManager != null) {
                        // These provider commands clear the GPS aiding data and ask for fresh XTRA
                        // and time data to be injected; any thrown exception is only logged.
                        mLocationManager.sendExtraCommand("gps", "delete_aiding_data", null)
                        mLocationManager.sendExtraCommand("gps", "force_xtra_injection", Bundle())
                        mLocationManager.sendExtraCommand("gps", "force_time_injection", Bundle())
                    }
                    Log.d(TAG,"resetGps: Success!")
                }catch ( e: Exception){
                    Log.d(TAG,"resetGps: Fail! Message:${e.message}")
                    e.printStackTrace()
                }
            }
        }

        fun registerObserver(observer: LocationUpdateObserver) {
            locationUpdateObservers.add(observer)
        }

        fun unregisterObserver(observer: LocationUpdateObserver) {
            locationUpdateObservers.remove(observer)
        }

    }

    /**
     * Written on every delivered fix and read through the companion's getLastLocation.
     */
    private var lastLocation : Location?=null
    private val fusedLocationClient: FusedLocationProviderClient  = FusedLocationProviderClient(context)


    override fun onLocationResult(locationResult: LocationResult?) {
        Log.d(TAG,"onLocationResult: $locationResult")
        super.onLocationResult(locationResult)
        // A fix is flagged if either the provider marks it as mock or the device reports mock
        // locations enabled.
        locationResult?.lastLocation?.let { location ->
            if (location.isFromMockProvider ||  CapabilityManager.get().isMockLocationEnabled)
                locationUpdateObservers.forEach {
                    it.onMockLocationDetected()
                }

            // Observers still receive the location after a mock warning; the bearing is passed on
            // as the rotation value.
            locationUpdateObservers.forEach {
                it.onLocationChanged(
                    location.latitude,
                    location.longitude,
                    location.bearing
                )
            }
            // Stored only after all observers have been notified.
            lastLocation = location
        }



    }

}
