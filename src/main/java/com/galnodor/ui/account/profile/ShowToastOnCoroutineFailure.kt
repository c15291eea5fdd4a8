package com.galnodor.ui.account.profile

import androidx.annotation.StringRes
import com.galnodor.utils.runOnMainThread

/**
 * Shows the message of a failed background step; show() can be called from any thread.
 */
class ShowToastOnCoroutineFailure(
        private val presenter: ProfilePresenter, @StringRes private val message: Int
) : () -> Unit {

    override fun invoke() {
        presenter.view.showMessage(message)
    }

    fun show() = runOnMainThread(this)
}
