/*
 * Turns the code of a ParseException raised during sign-up into a view response through the
 * presenter. Code 121 only shows a cannot-finish message. Code 268 copies the entered data onto
 * the pending user and calls submitAgain. Every other code shows the cannot-finish message and
 * also calls the presenter's generic error.
 */
package com.galnodor.ui.account.singup

import com.galnodor.utils.Constants
import com.parse.ParseException
import com.mobapps.client.fly.R

class SignUpParseErrorAction(private val error: ParseException, private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        when (error.code) {
            // Unlike the default branch, this code does not call showGenericError.
            121 -> {
                presenter.view.showMessage(R.string.sign_up_cant_finish_signup)
            }
            // Invalid referrer: flag the field and keep the entered data on the pending user
            268 -> {
                presenter.view.showErrorMessage("ERROR_REFERRER", R.string.referrer_invalid_message)

                // The photo bytes and the state id are stored only when present. The password is
                // always stored, and all of this happens before submitAgain is called.
                presenter.pendingUser.apply {
                    getParseFile(Constants.PHOTO)?.let {
                        put("PHOTO_KEY", it.data)
                    }

                    put("PASSWORD_KEY", presenter.password)
                    presenter.stateKeyId?.let {
                        put("STATE_KEY_ID", it)
                    }
                }

                presenter.submitAgain()
            }
            else -> {
                // Two responses appear here, the message plus whatever showGenericError does.
                presenter.view.showMessage(R.string.sign_up_cant_finish_signup)
                presenter.showGenericError()
            }
        }
    }

}
