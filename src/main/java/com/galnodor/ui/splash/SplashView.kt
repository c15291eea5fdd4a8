package com.galnodor.ui.splash

import androidx.annotation.StringRes
import com.parse.ParseObject

interface SplashView {
    fun initFacebookApi(apiID: String)

    fun showErrorDialog(@StringRes title: Int, @StringRes message: Int)

    fun showSessionInvalidDialog()

    /**
     * The session check's result: the signed-in user, or null when nobody is signed in.
     */
    fun onSessionChecked(user: ParseObject?)
}
