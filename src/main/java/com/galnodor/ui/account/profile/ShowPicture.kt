package com.galnodor.ui.account.profile

class ShowPicture(private val presenter: ProfilePresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.showPicture()
    }
}
