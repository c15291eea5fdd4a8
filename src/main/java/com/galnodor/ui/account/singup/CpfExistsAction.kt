/*
 * Callback that shows the existing-CPF error under the ERROR_CPF key on the sign-up view.
 */
package com.galnodor.ui.account.singup

import com.mobapps.client.fly.R

class CpfExistsAction(private val presenter: SignUpPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showErrorMessage("ERROR_CPF", R.string.fragment_sign_up_existing_cpf)
    }

}
