package com.galnodor.ui.account.profile

import java.io.File
import kotlinx.coroutines.launch

/**
 * Makes the loaded picture file the account's picture.
 */
class UpdateAccountImageCallback(private val presenter: ProfilePresenter) : (File) -> Unit {

    override fun invoke(file: File) {
        presenter.launch { presenter.changePicture(ImageSource.GALLERY.path, file) }
    }
}
