package com.galnodor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.FacebookSdk
import com.galnodor.config.AppConfig
import com.galnodor.config.PassengerPrefs
import com.galnodor.core.CapabilityManager
import com.galnodor.core.ClientManager
import com.galnodor.core.LogManager
import com.galnodor.core.RideManager
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.models.Client
import com.galnodor.models.Ride
import com.galnodor.models.Wallet
import com.galnodor.utils.Constants
import com.mobapps.client.fly.BuildConfig
import com.parse.Parse
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MobAppsApplication : Application(), Application.ActivityLifecycleCallbacks {

    lateinit var passengerPrefs: PassengerPrefs
        private set

    val sessionManager: SessionManager
        get() = passengerPrefs

    val appConfigCloud: AppConfigCloud
        get() = AppConfig.getInstance(this)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        initParse()
        passengerPrefs = PassengerPrefs(this)
        registerActivityLifecycleCallbacks(this)
        registerCapabilityReceiver()
    }

    /**
     * Parse with its local datastore, on the server the build's settings name.
     */
    private fun initParse() {
        ParseObject.registerSubclass(Client::class.java)
        ParseObject.registerSubclass(Ride::class.java)
        ParseObject.registerSubclass(Wallet::class.java)
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(BuildConfig.PARSE_APP_ID)
                .clientKey(BuildConfig.PARSE_CLIENT_KEY)
                .server(BuildConfig.PARSE_SERVER_URL + "/")
                .enableLocalDataStore()
                .build()
        )
    }

    /**
     * CapabilityManager learns of connectivity, location-provider and airplane-mode changes
     * through these broadcasts for the whole life of the process.
     */
    private fun registerCapabilityReceiver() {
        val filter = IntentFilter().apply {
            @Suppress("DEPRECATION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        }
        registerReceiver(CapabilityManager.get(this), filter)
    }

    fun getRepository(): RideManager = RideManager.getInstance()

    fun getClient(): Client? = ClientManager.getCurrentClient()

    /**
     * Starts the Facebook SDK with the integrations config's id, and with it the events LogManager
     * hands to Facebook.
     */
    fun initFacebookSdk(applicationId: String) {
        FacebookSdk.setApplicationId(applicationId)
        FacebookSdk.sdkInitialize(this)
        LogManager.initPixel(this)
    }

    /**
     * Keeps the signed-in user's id, the one the session check found; null when nobody is signed
     * in. With nobody signed in, loadUserData does not run, so the config that sign-up and sign-in
     * read is loaded here, off the main thread.
     */
    fun setUser(user: ParseObject?) {
        passengerPrefs.setUserId(user?.objectId)
        if (user == null) scope.launch {
            try {
                appConfigCloud.refreshConfig()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the config and the signed-in user's client off the main thread, keeps the client
     * pinned and its id in the prefs, then broadcasts ACTION_USER_DATA_LOADED, also when loading
     * failed, so that nobody waits for it forever.
     */
    fun loadUserData() {
        scope.launch {
            try {
                appConfigCloud.refreshConfig()
                val client = ClientManager.getInstance().getCurrentClient()
                if (client != null) {
                    ClientManager.saveLocal()
                    passengerPrefs.setClientId(client.objectId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LocalBroadcastManager.getInstance(this@MobAppsApplication)
                .sendBroadcast(Intent(Constants.ACTION_USER_DATA_LOADED))
        }
    }

    /**
     * Ends the Parse session and forgets the local session data.
     */
    fun logout() {
        try {
            ParseUser.logOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clearSession()
    }

    /**
     * Forgets the user and its client id and unpins the client; the Parse session itself is ended
     * by logout().
     */
    fun clearSession() {
        ClientManager.clearLocal()
        passengerPrefs.removeClientId()
        setUser(null)
    }

    /**
     * Records that the passenger picked the origin by hand, the pair of the search's origin_open.
     */
    fun onOriginSelected() {
        LogManager.log("origin_selected")
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        isForeground = true
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        isForeground = startedActivities > 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * True while at least one of the app's activities is started.
         */
        @JvmStatic
        @Volatile
        var isForeground: Boolean = false
            private set
    }
}
