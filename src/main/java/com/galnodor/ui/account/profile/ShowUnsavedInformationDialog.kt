package com.galnodor.ui.account.profile

class ShowUnsavedInformationDialog(private val presenter: ProfilePresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showUnsavedInformationDialog()
    }
}
