package com.galnodor.ui.account.profile

import android.net.Uri
import com.galnodor.utils.runOnMainThread
import com.mobapps.client.fly.R
import com.parse.ParseFile
import kotlinx.coroutines.launch

/**
 * Uploads the picture at uri as a ParseFile and hands it to the publisher, off the main thread.
 */
class PublishPicture(
        private val presenter: ProfilePresenter,
        private val imageManager: ImageManager,
        private val uri: Uri,
        private val publisher: ImagePublisher
) : () -> Unit {

    override fun invoke() {
        presenter.launch {
            try {
                val file = ParseFile("profile.jpg", imageManager.read(uri))
                file.save()
                publisher.publish(file)
                runOnMainThread(ShowSuccessMessage(presenter))
            } catch (e: Exception) {
                e.printStackTrace()
                ShowToastOnCoroutineFailure(presenter, R.string.activity_profile_photo_error).show()
            }
        }
    }
}
