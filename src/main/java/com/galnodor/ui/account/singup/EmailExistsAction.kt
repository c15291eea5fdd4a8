/*
 * Callback that shows the existing-email error under the ERROR_EMAIL key on the sign-up view.
 */
package com.galnodor.ui.account.singup

import com.mobapps.client.fly.R

class EmailExistsAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showErrorMessage("ERROR_EMAIL", R.string.sign_up_existing_email)
    }

}
