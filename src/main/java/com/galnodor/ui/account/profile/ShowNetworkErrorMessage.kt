/*
 * Callable that shows the network error string on the presenter's view; loadUserProfile posts it.
 */
package com.galnodor.ui.account.profile

import com.mobapps.client.fly.R

class ShowNetworkErrorMessage(private val presenter: ProfilePresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showMessage(R.string.fragment_sign_up_photo_error_network)
    }
}
