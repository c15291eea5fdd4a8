/*
 * Callback that picks the next sign-up screen from the client info on the presenter's form.
 */
package com.galnodor.ui.account.singup

class ContinueSignUpAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        val client = presenter.form.info
        // Both branches pass the same client code, whichever screen is shown.
        if (client.isVerified)
            presenter.view.showCodeScreen(client.code)
        else
            presenter.view.showPhoneScreen(client.code)
    }

}
