package com.galnodor.ui.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.cardview.widget.CardView
import com.galnodor.MobAppsApplication
import com.galnodor.config.AppConfig
import com.galnodor.core.ClientManager
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.splash.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** A phone without an account, typed on the sign-in screen, goes on to the sign-up form. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    private val phone = "119" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** From the app's start with nobody signed in (a new process: no config yet) to the sign-up form. */
    private fun openSignUp(): LoginActivity {
        AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity != null }
        waitUntil { (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager.configInJson != null }
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            LoginActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        login.findViewById<EditText>(R.id.txtPhoneInput).setText(phone)
        waitUntil { login.findViewById<CardView?>(R.id.btnSubmit) != null }
        waitUntil { login.findViewById<AutoCompleteTextView>(R.id.txtStates).adapter != null }
        return login
    }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.pick(id: Int) = findViewById<AutoCompleteTextView>(id).let {
        it.onItemClickListener.onItemClick(ListView(this).apply { adapter = it.adapter }, null, 0, 0)
    }

    private fun LoginActivity.fill(email: String) {
        type(R.id.txtInputName, "Nova Pessoa")
        type(R.id.txtInputEmail, email)
        type(R.id.txtInputConfirmEmail, email)
        type(R.id.txtPasswordInput, "Cobalto-55")
        type(R.id.txtInputConfirmPassword, "Cobalto-55")
        pick(R.id.txtStates)
        waitUntil { findViewById<AutoCompleteTextView>(R.id.txtCity).adapter != null }
        pick(R.id.txtCity)
        findViewById<CheckBox>(R.id.chxTerms).isChecked = true
    }

    @Test
    fun newPassengerIsSavedAsCliente() {
        val login = openSignUp()
        val email = "p$phone@fly.example.com"
        login.fill(email)
        login.findViewById<CardView>(R.id.btnSubmit).performClick()

        // The integration config asks for the phone's SMS confirmation before the account is made.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val sms = generateSequence { shadowOf(login).nextStartedActivityForResult }
            .first { it.intent.component?.className == SmsActivity::class.java.name }
        shadowOf(login).receiveResult(sms.intent, Activity.RESULT_OK, Intent().putExtra("PHONE_ARG", phone))

        waitUntil { generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className != SmsActivity::class.java.name } }
        val client = ParseQuery.getQuery<ParseObject>("Cliente").whereEqualTo("celular", phone).first
        assertEquals(email, client.getString("email"))
        assertEquals("Nova Pessoa", client.getString("nome"))
        assertNotNull(client.getParseObject("city"))
        assertEquals(phone, ParseUser.getCurrentUser().username)
        ParseUser.logIn(phone, "Cobalto-55")
    }

    @Test
    fun termsTakenEmailAndMismatchedConfirmationsShowTheirErrors() {
        val login = openSignUp()
        assertTrue(login.findViewById<CheckBox>(R.id.chxTerms).isShown)
        login.fill("ana.souza@fly.example.com")
        login.findViewById<CardView>(R.id.btnSubmit).performClick()
        val email = login.findViewById<TextInputLayout>(R.id.termsEmail)
        waitUntil { email.error != null }
        assertEquals(login.getString(R.string.sign_up_existing_email), email.error)

        login.type(R.id.txtInputConfirmEmail, "other@fly.example.com")
        login.findViewById<CardView>(R.id.btnSubmit).performClick()
        waitUntil { email.error?.toString() == login.getString(R.string.sign_up_emails_not_match) }

        login.type(R.id.txtInputConfirmEmail, "ana.souza@fly.example.com")
        login.type(R.id.txtInputConfirmPassword, "Cobalto-56")
        login.findViewById<CardView>(R.id.btnSubmit).performClick()
        val confirmation = login.findViewById<TextInputLayout>(R.id.termsConfirmPassword)
        waitUntil { confirmation.error?.toString() == login.getString(R.string.activity_password_recovery_password_not_match_message) }
    }
}
