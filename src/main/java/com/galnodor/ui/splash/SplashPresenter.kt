package com.galnodor.ui.splash

import com.galnodor.config.PassengerPrefs
import com.galnodor.core.RideManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.utils.runOnMainThread
import com.mobapps.client.fly.R
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.launch

/**
 * Checks the stored Parse session against the server before the app opens a screen.
 */
class SplashPresenter(
    private val view: SplashView,
    private val repository: RideManager,
    private val ridePreferences: PassengerPrefs,
    private val database: AppRoomDatabase
) : Presenter() {

    /**
     * Hands the stored Facebook id to the view, uploads the tracks a ride no longer in progress
     * left behind, then checks the session. An unknown or revoked session asks for a new login;
     * any other failure shows the error dialog, whose retry runs this again.
     */
    fun start() {
        launch {
            ridePreferences.configInJson?.facebookApiKey?.takeIf { it.isNotEmpty() }?.let { id ->
                runOnMainThread { view.initFacebookApi(id) }
            }
            if (!ridePreferences.hasRideInProgress()) {
                ridePreferences.lastRideId?.takeIf { it.isNotEmpty() }?.let { rideId ->
                    repository.saveTrackingLog(rideId, database)
                }
            }
            checkSession()
        }
    }

    fun retry() = start()

    private fun checkSession() {
        val user = ParseUser.getCurrentUser()
        if (user == null) {
            runOnMainThread { view.onSessionChecked(null) }
            return
        }
        try {
            user.fetch()
            runOnMainThread { view.onSessionChecked(user) }
        } catch (e: ParseException) {
            e.printStackTrace()
            when (e.code) {
                ParseException.INVALID_SESSION_TOKEN, ParseException.OBJECT_NOT_FOUND ->
                    runOnMainThread { view.showSessionInvalidDialog() }
                else -> runOnMainThread {
                    view.showErrorDialog(
                        R.string.activity_splash_connection_error_title,
                        R.string.activity_splash_connection_error_message
                    )
                }
            }
        }
    }
}
