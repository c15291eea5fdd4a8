/*
 * Callback that asks the sign-up view to refresh itself.
 */
package com.galnodor.ui.account.singup

class ViewRefreshAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.refresh()
    }

}
