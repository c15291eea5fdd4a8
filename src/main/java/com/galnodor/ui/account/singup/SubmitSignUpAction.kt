/*
 * Callback that asks the view to submit sign-up with the client's email, phone and code.
 */
package com.galnodor.ui.account.singup

import com.galnodor.models.Client
import kotlin.jvm.internal.Ref

class SubmitSignUpAction(private val presenter: SignUpPresenter,
                         private val client: Client,
                         private val phone: Ref.ObjectRef<String?>,
                         private val code: Ref.ObjectRef<String?>) : () -> Unit {

    override fun invoke() {
        // The Ref holders are read when invoked, not when built. Either value may be null.
        presenter.view.submitSignUp(client.email, phone.element, code.element)
    }

}
