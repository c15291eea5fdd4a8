/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login, a sign-in
 * service that cannot be reached here). The app only signs the user out with it; signing out
 * drops the current AccessToken.
 */
package com.facebook.login

import com.facebook.AccessToken

class LoginManager private constructor() {

    /** Called by ui/settings/SettingsPresenter.kt (logout). */
    fun logOut() {
        AccessToken.clearCurrentAccessToken()
    }

    companion object {
        private val shared by lazy { LoginManager() }

        /** Called by ui/settings/SettingsPresenter.kt (logout). */
        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
