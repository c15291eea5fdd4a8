/*
 * Callback that shows the generic registration error message on the sign-up view.
 */
package com.galnodor.ui.account.singup

import com.mobapps.client.fly.R

class GenericErrorAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showMessage(R.string.sign_up_register_error_message)
    }

}
