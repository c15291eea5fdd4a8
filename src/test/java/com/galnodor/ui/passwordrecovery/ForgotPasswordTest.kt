package com.galnodor.ui.passwordrecovery

import android.app.Activity
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.galnodor.core.ClientManager
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.lastCode
import com.galnodor.ui.account.newAccount
import com.galnodor.ui.account.signApp
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.account.waitUntil
import com.galnodor.ui.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Password recovery from the sign-in screen's "forgot password": by SMS for the typed phone, else the e-mail reset page. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    private fun clickOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The sign-in screen's "forgot password", with the phone typed there (if any). */
    private fun openRecovery(phone: String?): ForgotPasswordActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        phone?.let {
            login.findViewById<EditText>(R.id.txtPhoneInput).setText(it)
            waitUntil { login.findViewById<android.view.View>(R.id.txtPassword).isShown }
        }
        login.findViewById<android.view.View>(R.id.forgetPassword).performClick()
        return Robolectric.buildActivity(ForgotPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** Opens recovery for the phone and passes its SMS step; the screen then asks for the new password. */
    private fun recoverBySms(phone: String): ForgotPasswordActivity {
        signApp()
        val screen = openRecovery(phone)
        clickOk()
        val smsIntent = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity // the same start, taken off the plain queue
        val sms = Robolectric.buildActivity(SmsActivity::class.java, smsIntent.intent).setup().get()
        clickOk()
        var code = 0
        waitUntil { lastCode(phone)?.also { code = it } != null }
        waitUntil { sms.findViewById<android.view.View>(R.id.rbLoading)?.isShown != true }
        listOf(R.id.txtCode01, R.id.txtCode02, R.id.txtCode03, R.id.txtCode04)
            .forEachIndexed { i, id -> sms.findViewById<EditText>(id).setText(code.toString()[i].toString()) }
        waitUntil { shadowOf(sms).resultCode == Activity.RESULT_OK }
        shadowOf(screen).receiveResult(smsIntent.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)
        waitUntil { screen.findViewById<android.view.View>(R.id.passwordContainer).isShown }
        return screen
    }

    @Test
    fun newPasswordSetBySmsThenLogsIn() {
        val phone = newAccount()
        val screen = recoverBySms(phone)
        screen.findViewById<EditText>(R.id.password_tie).setText("new-pass-9")
        screen.findViewById<EditText>(R.id.password_confirm_tie).setText("new-pass-9")
        screen.findViewById<android.view.View>(R.id.submit_rl).performClick()

        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        ParseUser.logOut()
        assertEquals(phone, ParseUser.logIn(phone, "new-pass-9").username)
    }

    @Test
    fun withoutPhoneTheEmailResetPageOpensAndItsBridgeSignsIn() {
        val phone = newAccount()
        val screen = openRecovery(null)
        val page = shadowOf(screen.findViewById<WebView>(R.id.recovery_wv))
        assertTrue(page.lastLoadedUrl.startsWith(BuildConfig.PARSE_SERVER_URL.removeSuffix("/parse") + "/public/web/send_email_reset.html"))
        (page.getJavascriptInterface("Android") as ForgotPasswordActivity.WebAppInterface).loginInApp(phone, "old-pass-1")
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals(phone, ParseUser.getCurrentUser()?.username)
    }

    @Test
    fun shortOrUnmatchedPasswordShowsFieldErrors() {
        val screen = recoverBySms(newAccount())
        val password = screen.findViewById<TextInputLayout>(R.id.password_text_input_layout)
        val confirm = screen.findViewById<TextInputLayout>(R.id.password_confirm_text_input_layout)
        screen.findViewById<EditText>(R.id.password_tie).setText("abc")
        screen.findViewById<android.view.View>(R.id.submit_rl).performClick()
        assertEquals(screen.getString(R.string.activity_password_recovery_low_password_message), password.error)

        screen.findViewById<EditText>(R.id.password_tie).setText("abcdef")
        screen.findViewById<EditText>(R.id.password_confirm_tie).setText("abcdeg")
        screen.findViewById<android.view.View>(R.id.submit_rl).performClick()
        assertEquals(screen.getString(R.string.activity_password_recovery_password_not_match_message), confirm.error)
    }
}
