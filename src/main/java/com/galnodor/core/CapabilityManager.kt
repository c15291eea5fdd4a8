/*
 * Tracks network connectivity, airplane mode, location provider state and the mock-location
 * setting in one shared instance, and passes each change to observer lists kept in the companion
 * object. The first call to get must pass a context; that call creates the instance and runs
 * initialize, which reads the starting values. Later updates come from two paths: onReceive
 * handles broadcast intents, and on API 21 and above a NetworkManager callback calls
 * onNetworkConnectionChanged. Because the observer lists are static, observers can register before
 * the instance exists, and they stay held until they are unregistered.
 */
package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.provider.Settings
import android.util.Log

class CapabilityManager: BroadcastReceiver(), NetworkManager.NetworkObserver {

    /**
     * Read from settings in initialize and updated from the airplane-mode broadcast; every network
     * notification sends the current value along with it.
     */
    var airplaneMode: Boolean = false
    var isNetworkConnected: Boolean = false

    var isMockLocationEnabled: Boolean = false
    var locationEnabled: Boolean = false
    /**
     * True only when both the GPS and network providers are enabled, while locationEnabled
     * reflects GPS alone.
     */
    var locationHighAccuracyMode: Boolean = false

    private var connectivityManager: ConnectivityManager? = null
    private lateinit var networkRequest: NetworkRequest

    companion object {
        private var instance: CapabilityManager? = null
        /**
         * Registering an observer twice makes it receive each event twice, and one unregister call
         * removes only one of those entries.
         */
        private val observers = ArrayList<CapabilityObserver>()
        private val networkObservers = ArrayList<NetworkObserver>()
        private const val TAG = "CapabilityManager"
        fun registerObserver(capabilityObserver: CapabilityObserver) {
            observers.add(capabilityObserver)
        }

        fun unregisterObserver(capabilityObserver: CapabilityObserver) {
            observers.remove(capabilityObserver)
        }

        fun registerNetworkObserver(networkObserver: NetworkObserver) {
            networkObservers.add(networkObserver)
        }

        fun unregisterNetworkObserver(networkObserver: NetworkObserver) {
            networkObservers.remove(networkObserver)
        }

        /**
         * The context is only used on the first call; calling without one before the instance
         * exists throws an Error.
         */
        fun get(context: Context? = null): CapabilityManager {
            if (instance == null) {
                if (context == null) throw Error("Providers")
                instance = CapabilityManager()
                instance!!.initialize(context)
            }
            return instance!!
        }
    }

    /**
     * Receives only connectivity changes, while CapabilityObserver also receives airplane-mode and
     * location events.
     */
    interface NetworkObserver {
        fun onNetworkConnectionChanged(isConnected: Boolean, airplaneMode: Boolean)
    }

    interface CapabilityObserver {
        fun onNetworkConnectionChanged(isConnected: Boolean, airplaneMode: Boolean)
        fun onAirplaneModeChanged(isEnabled: Boolean)
        fun onLocationModeChanged(isEnabled: Boolean, isHighAccuracyMode: Boolean)
    }

    fun initialize(context: Context) {

        // On this path isNetworkConnected is not set here and is left to the registered callback;
        // the request matches internet-capable cellular or Wi-Fi networks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager!!.registerNetworkCallback(networkRequest, NetworkManager(this))

        } else {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            this.isNetworkConnected = cm.activeNetworkInfo?.isConnected ?: false
        }
        // A missing setting falls back to 0, which reads as false, and any nonzero value reads as
        // true.
        airplaneMode = Settings.System.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0
        ) != 0


        // Observers that registered before get was called are notified here with the starting
        // location state.
        this.handleProvidersChangedAction(context)
        isMockLocationEnabled = isMockLocationEnabled(context)

    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onReceive: action=${intent.action}")
        // Intents with any other action are logged and otherwise ignored.
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> handleConnectivityChangedAction(context)
            LocationManager.PROVIDERS_CHANGED_ACTION -> handleProvidersChangedAction(context)
            Intent.ACTION_AIRPLANE_MODE_CHANGED -> handleAirplaneModeChangedAction(intent)
        }
    }

    private fun handleAirplaneModeChangedAction(intent: Intent) {
        // Without extras or a "state" entry, airplane mode is recorded as false.
        this.airplaneMode = intent.extras?.getBoolean("state") ?: false
        Log.d(TAG, "handleAirplaneModeChangedAction: airplaneMode=$airplaneMode")

        observers.forEach {
            it.onAirplaneModeChanged(airplaneMode)
        }
    }

    private fun handleConnectivityChangedAction(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkAvailable = cm.activeNetworkInfo?.isConnected ?: false
        this.isNetworkConnected = networkAvailable
        Log.d(TAG, "handleConnectivityChangedAction: networkAvailable=$networkAvailable")

        // Network-only observers are notified before the full observers, and both use the
        // airplaneMode value cached at that point.
        networkObservers.forEach {
            it.onNetworkConnectionChanged(isNetworkConnected, airplaneMode)
        }
        observers.forEach {
            it.onNetworkConnectionChanged(isNetworkConnected, airplaneMode)
        }

    }

    private fun handleProvidersChangedAction(context: Context) {
        // If the service is unavailable, the previous location values are kept but observers are
        // still notified.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager != null) {
            locationHighAccuracyMode = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Example: with GPS on and the network provider off, locationEnabled is true and
            // locationHighAccuracyMode is false.
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        isMockLocationEnabled = isMockLocationEnabled(context)
        Log.d(
            TAG,
            "handleProvidersChangedAction: isMockLocationEnabled=$isMockLocationEnabled locationEnabled=$locationEnabled locationHighAccuracyMode=$locationHighAccuracyMode"
        )

        observers.forEach {
            it.onLocationModeChanged(locationEnabled, locationHighAccuracyMode)
        }
    }

    private fun isMockLocationEnabled(context: Context): Boolean {
        // Below API 23, any value other than "0", including null when the setting is absent,
        // counts as enabled; on API 23 and above the result is false.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION) != "0"
        } else {
            false
        }
    }

    /**
     * Called by the NetworkManager registered in initialize; it stores the state and forwards it
     * with the cached airplaneMode.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "onNetworkConnectionChanged: isConnected:$isConnected")
        this.isNetworkConnected = isConnected

        networkObservers.forEach {
            it.onNetworkConnectionChanged(isConnected, airplaneMode)
        }
        observers.forEach {
            it.onNetworkConnectionChanged(isConnected, airplaneMode)
        }
    }
}
