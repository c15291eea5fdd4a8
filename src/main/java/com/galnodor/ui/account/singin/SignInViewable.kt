package com.galnodor.ui.account.singin

import androidx.annotation.StringRes

interface SignInViewable {
    fun showError(@StringRes message: Int)

    fun showFieldError(field: String, @StringRes message: Int)

    fun showEmptyField()

    fun setSubmitEnabled(enabled: Boolean)

    fun showSignUpScreen()

    fun showLoginScreen()

    fun finishLogin()
}
