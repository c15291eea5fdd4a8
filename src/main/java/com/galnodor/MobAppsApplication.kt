package com.galnodor

import android.app.Application
import com.galnodor.config.AppConfig
import com.galnodor.config.PassengerPrefs
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.models.Client
import com.galnodor.models.Ride
import com.galnodor.models.Wallet
import com.mobapps.client.fly.BuildConfig
import com.parse.Parse
import com.parse.ParseObject

class MobAppsApplication : Application() {

    lateinit var passengerPrefs: PassengerPrefs
        private set

    val sessionManager: SessionManager
        get() = passengerPrefs

    val appConfigCloud: AppConfigCloud
        get() = AppConfig.getInstance(this)

    override fun onCreate() {
        super.onCreate()
        initParse()
        passengerPrefs = PassengerPrefs(this)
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
}
