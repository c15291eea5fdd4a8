/*
 * Edits the current client's profile one field at a time and keeps the profile screen in step with
 * what is stored. checkField validates one field, writes it onto the client, then saves and pins
 * it. refreshProfile then compares the reloaded client with the constructor's client to show or
 * hide the changed marker. initialUser is a User snapshot: loadUserProfile and saveInitialUser set
 * it, resetProfileChanges puts it back on the view, and quit compares it with the current client.
 * View work from suspend code goes through runOnMainThread, often as small action objects that
 * reach this presenter's internal view.
 */
package com.galnodor.ui.account.profile

import android.net.Uri
import com.galnodor.utils.PhoneValidator
import com.galnodor.models.Client
import com.galnodor.core.ClientManager
import com.galnodor.core.view.Presenter
import com.galnodor.ui.account.singup.SignUpPresenter
import com.galnodor.utils.runOnMainThread
import com.mobapps.client.fly.R
import com.parse.ParseUser
import java.io.File
import java.util.Date

class ProfilePresenter(
        private val initialClient: Client, internal val view: ProfileView
) : Presenter() {

    /**
     * Snapshot that quit compares against and resetProfileChanges reapplies, so it must be retaken
     * after loading.
     */
    private var initialUser: User = toUser(initialClient)
    /**
     * Stays null until a refresh succeeds, and the changed marker is only updated once it is set.
     */
    private var refreshedClient: Client? = null

    private val imageManager = ImageManager.getInstance(view.context)
    private val clientManager = ClientManager
    private val authenticationManager =
            AuthenticationManager.getInstance(view.context, AuthenticationUtils.APP_CLIENT)

    /**
     * Null strings become empty, so a null name and an empty name give equal User values in quit's
     * comparison.
     */
    private fun toUser(user: Client): User {
        return User(
                name = user.name.orEmpty(),
                gender = user.gender.orEmpty(),
                birthday = user.birthdate,
                phone = user.phone.orEmpty(),
                email = user.email.orEmpty(),
                phoneVisible = user.phoneVisible
        )
    }

    /**
     * Picks the field by its layout id. Any invalid input shows a field error and returns before
     * anything is saved. birthdate is read only for the birthdate field. An id matching no branch
     * changes nothing but still saves and refreshes.
     */
    suspend fun checkField(field: Int, value: String?, birthdate: Date?) {
        try {
            // Without a current client nothing can be edited, so a general error is shown and the
            // call ends.
            val currentClient = ClientManager.getInstance().getCurrentClient() ?: run {
                runOnMainThread { view.showMessage(R.string.activity_profile_error_message) }
                return
            }

            when (field) {
                R.id.txtLayoutName -> {
                    if (value.isNullOrEmpty()) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_name_invalid_message)
                        }
                        return
                    }

                    currentClient.name = value
                }

                R.id.txtLayoutPhone -> {
                    if (value.isNullOrEmpty() || !PhoneValidator.isValidPhone(value)) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_phone_invalid_message)
                        }
                        return
                    }

                    // When the Parse user is authenticated and the number differs, the value only
                    // goes to the view's setPhone; neither the client nor the Parse user changes
                    // here.
                    if (ParseUser.getCurrentUser()?.isAuthenticated == true && currentClient.phone != value) {
                        runOnMainThread {
                            view.setPhone(value)
                        }
                        return
                    }

                    // A failed save throws into the catch below before the client's phone is set.
                    ParseUser.getCurrentUser()?.apply {
                        username = value
                        save()
                    }

                    currentClient.phone = value
                }

                R.id.txtLayoutEmail -> {
                    if (value.isNullOrEmpty() || !PhoneValidator.isValidEmail(value)) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_email_invalid_message)
                        }
                        return
                    }

                    // A true result from checkExists is treated as the email being taken, so only
                    // an unused email is stored.
                    if (!SignUpPresenter.checkExists(mapOf(
                                    "field" to "email",
                                    "input" to value,
                                    "app" to "client")
                            )) {
                        currentClient.email = value
                    } else {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_existing_email)
                        }
                        return
                    }
                }

                R.id.txtLayoutGenders -> {
                    // mapGender must give non-blank text, and its trimmed result is stored rather
                    // than the raw input.
                    if (value.isNullOrEmpty() || SignUpPresenter.mapGender(value).isBlank()) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_gender_invalid_message)
                        }
                        return
                    }

                    currentClient.gender = SignUpPresenter.mapGender(value).trim()
                }

                R.id.txtLayoutBirthdate -> {
                    if (birthdate == null) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_birthdate_invalid_message)
                        }
                        return
                    }

                    currentClient.birthdate = birthdate
                }

                R.id.txtLayoutPhoneVisible -> {
                    if (value.isNullOrEmpty()) {
                        runOnMainThread {
                            view.showFieldError(field, R.string.activity_profile_visibility_invalid_message)
                        }
                        return
                    }

                    // Only an exact match counts as visible: "Visível" gives true, while "visível"
                    // or any other non-empty text gives false.
                    currentClient.phoneVisible = value == "Visível"
                }
            }

            currentClient.save()
            currentClient.pin()

            refreshProfile()
            runOnMainThread(ShowUpdatedProfile(this, field))
        } catch (e: Exception) {
            e.printStackTrace()

            runOnMainThread {
                view.showMessage(R.string.activity_profile_error_message)
            }
        }
    }

    private suspend fun refreshProfile() {
        try {
            // Compared with the constructor's client by equals; a null result leaves the marker
            // untouched.
            refreshedClient = Client.current()

            runOnMainThread {
                refreshedClient?.let {
                    if (refreshedClient != initialClient) {
                        view.showProfileChanged()
                    } else {
                        view.hideProfileChanged()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies every profile field from the constructor's client back onto the current client, saves
     * and pins it, then resets the Parse email and username and regenerates the stored user data.
     */
    private suspend fun discardProfileUpdates(field: Int) {
        // The !! sits outside the try, so a missing client is not turned into the network toast.
        clientManager.getCurrentClient()!!.let {
            it.name = initialClient.name
            it.phone = initialClient.phone
            it.email = initialClient.email
            it.gender = initialClient.gender
            it.birthdate = initialClient.birthdate
            it.phoneVisible = initialClient.phoneVisible

            try {
                it.save()
                it.pin()

                ParseUser.getCurrentUser()?.apply {
                    email = it.email
                    username = it.phone
                    save()
                }

                val user = authenticationManager.generateUserData()
                authenticationManager.saveUserData(user)

                ShowUpdatedProfile(this, field).show()
            } catch (e: Exception) {
                e.printStackTrace()
                ShowToastOnCoroutineFailure(this, R.string.generic_network_error).show()
            }
        }
    }

    /**
     * The Parse username is taken as the phone: a differing non-empty username is written to the
     * client, saved, pinned and reported to the view. The view is filled only when the email is
     * non-empty, but the snapshot is taken either way.
     */
    suspend fun loadUserProfile() {
        try {
            val parseUser = ParseUser.getCurrentUser()
            if (parseUser != null) {
                val phone = parseUser.username
                if (!phone.isNullOrEmpty()) {


                        clientManager.getCurrentClient()!!.let {
                            if (it.phone != phone) {
                                it.phone = phone
                                it.save()
                                it.pin()

                                runOnMainThread {
                                    view.showPhoneChanged(phone)
                                }
                            }
                        }

                }
            }

            val user = toUser(clientManager.getCurrentClient()!!)
            if (user.email.isNotEmpty()) {
                runOnMainThread {
                    view.applyUser(user)
                }
            }

            initialUser = user.copy()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a missing current client from !!, ends here with the network
            // error message.
            runOnMainThread(ShowNetworkErrorMessage(this))
        }
    }

    /**
     * Quit treats later differences from this snapshot as unsaved.
     */
    fun saveInitialUser() {
        initialUser = toUser(clientManager.getCurrentClient()!!)
    }

    /**
     * Only the view is reset; the stored client keeps whatever checkField already saved.
     */
    fun resetProfileChanges() {
        view.applyUser(initialUser)
    }

    /**
     * The flag wins first. Otherwise the snapshot is compared field by field with the current
     * client, and only an exact match finishes the view.
     */
    fun quit(goToProfileChanges: Boolean) {
        when {
            goToProfileChanges -> view.showProfileChangedQuestion()

            initialUser != toUser(clientManager.getCurrentClient()!!) -> runOnMainThread(ShowUnsavedInformationDialog(this))
            else -> view.finish()
        }
    }

    /**
     * The publisher stores the uploaded file on the image manager and on the client captured here,
     * then saves and pins it. Camera images are compressed and the compressed uri is published;
     * other sources publish the original file uri.
     */
    suspend fun changePicture(source: String, file: File) {
        var uri: Uri? = Uri.fromFile(file)
        var user = clientManager.getCurrentClient()!!
        val publisher = ImagePublisher {
            imageManager.parseFile = it
            user.picture = it

            user.save()
            user.pin()
        }

        if (ImageSource.CAMERA.path == source) {
            uri = imageManager.compress(uri!!)
            runOnMainThread(ShowPicture(this))
        } else {
            runOnMainThread(ShowPicture(this))
        }

        runOnMainThread(PublishPicture(this, imageManager, uri!!, publisher))
    }

    fun updateFacebookPicture(picture: String, file: File) {
        imageManager.load(
                picture,
                file.absolutePath,
                false,
                ImageManager.ROUNDED_MODE,
                DecodingOptionsCallback(this),
                UpdateAccountImageCallback(this)
        )
    }

    /**
     * Data-class equality across all six fields is what quit uses to detect unsaved changes.
     */
    data class User(
            val name: String,
            val gender: String,
            val birthday: Date?,
            val phone: String,
            val email: String,
            val phoneVisible: Boolean
    )
}
