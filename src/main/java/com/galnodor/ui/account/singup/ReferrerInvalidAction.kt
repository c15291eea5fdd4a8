/*
 * Callback that shows the invalid-referrer message under the ERROR_REFERRER key on the sign-up
 * view.
 */
package com.galnodor.ui.account.singup

import com.mobapps.client.fly.R

class ReferrerInvalidAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showErrorMessage("ERROR_REFERRER", R.string.referrer_invalid_message)
    }

}
