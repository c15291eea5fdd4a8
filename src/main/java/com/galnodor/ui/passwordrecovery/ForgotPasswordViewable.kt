package com.galnodor.ui.passwordrecovery

import androidx.annotation.StringRes

interface ForgotPasswordViewable {
    fun showLoading()

    fun showMessage(@StringRes messageCode: Int)

    /** An error on the password (ERROR_PASSWORD) or confirmation (ERROR_PASSWORD_CONFIRM) field. */
    fun showErrorMessage(focusInput: String, @StringRes messageCode: Int)

    fun showDialogAlert(@StringRes titleCode: Int, @StringRes messageCode: Int)

    /** The new-password form, once the phone is confirmed by SMS. */
    fun showPasswordContainer()

    /** The e-mail reset page reached its second part. */
    fun setSecondPart()

    fun startApp()

    /** The e-mail reset page. */
    fun showWebView()

    /** Asks to confirm the phone by SMS. */
    fun requestSms()
}
