/*
 * Callable that shows the profile success message on the presenter's view when invoked.
 */
package com.galnodor.ui.account.profile

import com.mobapps.client.fly.R

class ShowSuccessMessage(private val presenter: ProfilePresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showMessage(R.string.activity_profile_success_message)
    }
}
