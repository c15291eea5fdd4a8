package com.galnodor.ui.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.galnodor.core.ClientManager
import com.galnodor.models.Client
import com.galnodor.ui.account.profile.ProfileActivity
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** The profile screen as Settings opens it, for a signed-in passenger: fields and photo. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    private fun openProfile(): ProfileActivity {
        val phone = newAccount()
        ParseUser.logIn(phone, "old-pass-1")
        runBlocking { ClientManager.initialize() }
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitUntil { !profile.findViewById<View>(R.id.containerLoadingProfile).isShown }
        return profile
    }

    private fun ProfileActivity.edit(editId: Int, layoutId: Int, confirmId: Int, value: String) {
        findViewById<View>(editId).performClick()
        findViewById<TextInputLayout>(layoutId).editText!!.setText(value)
        findViewById<View>(confirmId).performClick()
    }

    @Test
    fun editedNameIsSavedOnTheServer() {
        val profile = openProfile()
        profile.edit(R.id.nameIconEdit, R.id.txtLayoutName, R.id.nameIconConfirm, "Nome Novo")

        waitUntil { profile.findViewById<android.widget.TextView>(R.id.nameText).text.toString() == "Nome Novo" }
        val saved = ParseQuery.getQuery<ParseObject>("Cliente").get(ClientManager.getCurrentClient()!!.objectId)
        assertEquals("Nome Novo", saved.getString("nome"))
    }

    @Test
    fun takenPhotoIsUploadedAsTheClientPicture() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.takePhotoIcon).performClick()
        val request = shadowOf(profile).nextStartedActivityForResult
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("result", jpeg.toByteArray()))

        val id = ClientManager.getCurrentClient()!!.objectId
        waitUntil { (ParseQuery.getQuery<ParseObject>("Cliente").get(id) as Client).picture?.url != null }
    }

    @Test
    fun invalidAndTakenEmailShowFieldErrors() {
        val profile = openProfile()
        profile.edit(R.id.emailIconEdit, R.id.txtLayoutEmail, R.id.emailIconConfirm, "not-an-email")
        waitUntil { profile.findViewById<TextInputLayout>(R.id.txtLayoutEmail).error != null }
        assertEquals(profile.getString(R.string.activity_profile_email_invalid_message),
            profile.findViewById<TextInputLayout>(R.id.txtLayoutEmail).error)

        profile.edit(R.id.emailIconEdit, R.id.txtLayoutEmail, R.id.emailIconConfirm, "ana.souza@fly.example.com")
        waitUntil { profile.findViewById<TextInputLayout>(R.id.txtLayoutEmail).error?.toString() == profile.getString(R.string.activity_profile_existing_email) }
    }
}

/** A new passenger (username = a unique phone, password old-pass-1) with its Cliente; left logged out. */
internal fun newAccount(): String {
    val phone = "119" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
    val user = ParseUser().apply { username = phone; setPassword("old-pass-1") }
    user.signUp()
    ParseObject.create("Cliente").apply { put("user", user); put("nome", "Conta Teste"); put("celular", phone) }.save()
    ParseUser.logOut()
    return phone
}
