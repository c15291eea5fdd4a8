/*
 * Callback that shows the no-cities-available error under the ERROR_CITY key on the sign-up view.
 */
package com.galnodor.ui.account.singup

import com.mobapps.client.fly.R

class NoCitiesAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showErrorMessage("ERROR_CITY", R.string.fragment_sign_up_no_cities_available_message)
    }

}
