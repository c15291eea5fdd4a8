/*
 * Wraps a fixed User as a callable that applies it to the presenter's view.
 */
package com.galnodor.ui.account.profile

import com.galnodor.ui.account.profile.ProfilePresenter.User

class ApplyProfileAction(
        private val presenter: ProfilePresenter, private val user: User
) : () -> Unit {

    override fun invoke() {
        presenter.view.applyUser(user)
    }
}
