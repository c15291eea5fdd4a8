package com.galnodor.ui.account.singup

import androidx.annotation.StringRes
import java.util.Date

interface SignUpViewable {
    fun requestPhoto()

    /** An error on the field named by focusInput ("ERROR_NAME", "ERROR_EMAIL", ...). */
    fun showErrorMessage(focusInput: String, @StringRes messageCode: Int)

    fun showFacebookData(name: String?, email: String?)

    fun showMotherNameInput()

    fun showReferrerInput()

    fun requestSmsCode()

    fun showDateInput()

    fun showCpfInput()

    fun showTerms(termsUseUrl: String, termsPrivacyUrl: String)

    fun showGenders(listOfGenders: List<String>)

    fun startApp(notificationId: String?)

    fun showMessage(@StringRes messageCode: Int)

    fun showCities(listCities: List<String>)

    fun showStates(listStates: List<String>)

    fun showLockedRegistrationAlert(notificationId: String?)

    fun hideCityFields()

    fun restoreState(date: Date?, state: String?, cityName: String?)

    /** The phone must still be confirmed by SMS. */
    fun showPhoneScreen(code: String?)

    /** The phone was confirmed with code. */
    fun showCodeScreen(code: String?)

    fun refresh()

    fun submitSignUp(email: String?, phone: String?, code: String?)
}
