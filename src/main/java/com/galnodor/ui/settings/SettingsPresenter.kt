/*
 * Decides from AppConfigCloud which optional settings entries the view reveals, and carries out
 * logout. The two load methods run synchronously on the caller's thread. Logout runs in a
 * coroutine: it signs out of Parse and Facebook and clears SessionManager state. It then switches
 * to the main thread to either open the login screen or show an error.
 */
package com.galnodor.ui.settings

import android.util.Log
import com.facebook.login.LoginManager
import com.mobapps.client.fly.R
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.utils.runOnMainThread
import com.parse.ParseUser
import kotlinx.coroutines.launch

/**
 * Presenter que sincroniza la UI con la configuración del backend y maneja
 * la acción de logout.
 */
class SettingsPresenter(
    private val view: SettingsViewable,
    private val appConfigCloud: AppConfigCloud,
    private val sessionManager: SessionManager
) : Presenter() {

    fun loadViewConfigs() {
        if (appConfigCloud.pinConfirmationCode) {
            view.setViewConfig()
        }
    }

    fun loadTermsAndPrivacy() {
        Log.d(TAG, "loadTermsAndPrivacy")
        // A missing object and a missing "link" key both yield "", which the view treats as no
        // link.
        val privacy = appConfigCloud.termsPrivacy?.let {
            if (it.has("link")) it["link"].toString() else ""
        } ?: ""
        val terms = appConfigCloud.termsUse?.let {
            if (it.has("link")) it["link"].toString() else ""
        } ?: ""
        view.defineLinkTermsAndPrivacy(privacy, terms)
    }

    fun logout() {
        Log.d(TAG, "logout")

        launch {
            // The first step that throws skips the rest while earlier steps stay done, and the
            // user stays on this screen with an error message.
            try {
                ParseUser.logOut()
                LoginManager.getInstance().logOut()
                sessionManager.clearCachedEntities()
                sessionManager.removeStoredValueI()
                sessionManager.setCashbackDialog(true)

                runOnMainThread { view.showLoginActivity() }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.showMessage(R.string.fragment_home_logout_message_error) }
            }
        }
    }

    companion object {
        private const val TAG = "SettingsPresenter"
    }
}
