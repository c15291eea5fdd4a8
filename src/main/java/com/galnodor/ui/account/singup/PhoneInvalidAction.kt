/*
 * Callback that reports a rejected phone, picking its message from the validation result's driver
 * flag.
 */
package com.galnodor.ui.account.singup

import com.galnodor.ui.account.singin.PhoneValidationResult
import com.mobapps.client.fly.R

class PhoneInvalidAction(private val result: PhoneValidationResult,
                         private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {

        // A true isDriver picks the driver variant, and false picks the client one. Both are shown
        // under the ERROR_PHONE key.
        val errorMessageId = if (result.isDriver) {
            R.string.fragment_sign_up_phone_invalid_has_register_driver
        } else {
            R.string.fragment_sign_up_phone_invalid_has_register_client
        }

        presenter.view.showErrorMessage("ERROR_PHONE", errorMessageId)

    }

}
