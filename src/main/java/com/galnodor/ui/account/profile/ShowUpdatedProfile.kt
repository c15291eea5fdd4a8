package com.galnodor.ui.account.profile

import androidx.annotation.IdRes
import com.galnodor.utils.runOnMainThread

/**
 * Closes the edited field and shows the success message; show() can be called from any thread.
 */
class ShowUpdatedProfile(private val presenter: ProfilePresenter, @IdRes private val field: Int) : () -> Unit {

    override fun invoke() {
        presenter.view.showUpdatedField(field)
        ShowSuccessMessage(presenter).invoke()
    }

    fun show() = runOnMainThread(this)
}
