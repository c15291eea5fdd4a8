package com.galnodor.ui.account

import android.widget.EditText
import androidx.cardview.widget.CardView
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.core.ClientManager
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.signInAna
import com.galnodor.ui.settings.SettingsActivity
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Sign-in by phone + password (and the Facebook path) and log-out, against the local Parse Server seed. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    private fun openLogin() = Robolectric.buildActivity(
        LoginActivity::class.java, LoginActivity.newIntent(RuntimeEnvironment.getApplication())
    ).setup().get()

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Ana's phone, then [password] once the password field shows, then the login button. */
    private fun signInAs(password: String) = openLogin().apply {
        type(R.id.txtPhoneInput, "11999990000")
        waitUntil { findVisible(this, R.id.txtPassword) }
        type(R.id.txtPasswordInput, password)
        findViewById<android.view.View>(R.id.btnLogin).performClick()
    }

    private fun LoginActivity.passwordError() = findViewById<TextInputLayout>(R.id.txtPassword).error?.toString()

    @Test
    fun knownPhoneAndPasswordOpenTheMainScreen() {
        val login = signInAs("fly-ana-123")

        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals("CliFly0001", ClientManager.getCurrentClient()?.objectId)
    }

    @Test
    fun aDriversPhoneAsksForThePassword() {
        val login = openLogin()
        login.type(R.id.txtPhoneInput, "11977776666")
        waitUntil { findVisible(login, R.id.txtPassword) }
    }

    @Test
    fun wrongPasswordAndEmptyPasswordShowTheirMessages() {
        val login = signInAs("wrong-pass")
        waitUntil { login.passwordError() != null }
        assertEquals(login.getString(R.string.fragment_sign_in_password_invalid), login.passwordError())
        assertNull(ParseUser.getCurrentUser())

        login.type(R.id.txtPasswordInput, "")
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        assertEquals(login.getString(R.string.fragment_sign_in_required_field), login.passwordError())
    }

    @Test
    fun facebookFailureIsReportedWithoutCrash() {
        val login = openLogin()
        login.findViewById<android.view.View>(R.id.loginFacebook).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(login.getString(R.string.fragment_sign_in_error_facebook_login), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutFromSettingsOpensLoginWithNoUserNorClient() {
        signInAna()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<CardView>(Ids.ViewIds.settingsLogout).performClick()

        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        assertNull(ParseUser.getCurrentUser())
        assertEquals("", (RuntimeEnvironment.getApplication() as MobAppsApplication).passengerPrefs.clientId)
    }
}

private fun findVisible(activity: LoginActivity, id: Int) = activity.findViewById<android.view.View>(id).isShown

internal fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
