package com.galnodor.ui.account

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.galnodor.MobAppsApplication
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.account.sms.SmsPresenter
import com.galnodor.ui.account.sms.SmsViewable
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.net.URL
import java.net.URLEncoder

/** The SMS code screen as sign-up opens it ("register"), with a code from cloud requestSmsCode. */
@RunWith(RobolectricTestRunner::class)
class SmsCodeTest {

    private fun uniquePhone() = "119" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** Opens the screen, confirms the phone in its dialog and returns the code the server stored. */
    private fun openAndRequest(phone: String): Pair<SmsActivity, Int> {
        signApp()
        val intent = SmsActivity.getIntent(RuntimeEnvironment.getApplication(), phone, "register")
        val sms = Robolectric.buildActivity(SmsActivity::class.java, intent).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var code = 0
        waitUntil { lastCode(phone)?.also { code = it } != null }
        waitUntil { sms.findViewById<android.view.View>(R.id.rbLoading)?.isShown != true }
        return sms to code
    }

    private fun SmsActivity.typeCode(code: String) = listOf(R.id.txtCode01, R.id.txtCode02, R.id.txtCode03, R.id.txtCode04)
        .forEachIndexed { i, id -> findViewById<EditText>(id).setText(code[i].toString()) }

    @Test
    fun typedCodeReturnsOkWithThePhoneAndCode() {
        val phone = uniquePhone()
        val (sms, code) = openAndRequest(phone)
        sms.typeCode(code.toString())
        waitUntil { sms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
        assertEquals(code, shadowOf(sms).resultIntent.getIntExtra(SmsActivity.CODE_KEY, 0))
        assertEquals(phone, shadowOf(sms).resultIntent.getStringExtra(SmsActivity.PHONE_ARG)?.filter { it.isDigit() })
    }

    @Test
    fun smsRetrieverBroadcastFillsTheCode() {
        val (sms, code) = openAndRequest(uniquePhone())
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Seu código é $code"))
        waitUntil { sms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
        assertEquals(code.toString(), sms.findViewById<EditText>(R.id.txtCode01).text.toString() +
            sms.findViewById<EditText>(R.id.txtCode02).text + sms.findViewById<EditText>(R.id.txtCode03).text +
            sms.findViewById<EditText>(R.id.txtCode04).text)
    }

    @Test
    fun wrongCodeShowsItsMessage() {
        val (sms, code) = openAndRequest(uniquePhone())
        sms.typeCode(if (code == 1111) "2222" else "1111")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(sms.getString(R.string.sms_activity_code_invalid), ShadowToast.getTextOfLatestToast())
        assertEquals(false, sms.isFinishing)
    }

    @Test
    fun incompletePhoneInTheConfirmDialogIsRefused() {
        val sms = Robolectric.buildActivity(SmsActivity::class.java,
            SmsActivity.getIntent(RuntimeEnvironment.getApplication(), "119999900", "register")).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(sms.getString(R.string.sms_activity_dialog_confirm_number_phone_invalid),
            dialog.findViewById<TextInputLayout>(R.id.txtPhone)!!.error)
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.txtPhoneInput)!!.setText("")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun codeOlderThanThreeMinutesIsExpired() {
        val results = mutableListOf<String>()
        val view = object : SmsViewable {
            override fun startCounter(code: Int) {}
            override fun sendWhatsAppMessage(number: String) {}
            override fun sendEmail(email: String) {}
            override fun showResult(result: String, messageCode: Int) { results += result }
        }
        val presenter = SmsPresenter(view, (RuntimeEnvironment.getApplication() as MobAppsApplication).appConfigCloud)
        val fourMinutesAgo = Calendar.getInstance().apply { add(Calendar.MINUTE, -4) }
        presenter.checkCode("1234", 1234, fourMinutesAgo, "11900000000")
        presenter.checkCode("1234", 1234, null, "11900000000")
        assertEquals(listOf(SmsPresenter.TIME_EXPIRATION, SmsPresenter.TIME_EXPIRATION), results)
    }
}

/** An installed app is signed; the SMS screen hashes that certificate into the SMS it asks for. */
internal fun signApp() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c0d"))
}

/** The latest code cloud requestSmsCode stored for the phone (read with the local server's master key). */
internal fun lastCode(phone: String): Int? {
    val where = URLEncoder.encode(JSONObject().put("celular", phone).toString(), "UTF-8")
    val conn = URL("${BuildConfig.PARSE_SERVER_URL}/classes/CodigoSms?where=$where&order=-createdAt&limit=1").openConnection()
    conn.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APP_ID)
    conn.setRequestProperty("X-Parse-Master-Key", "fly-master")
    val rows = JSONObject(conn.getInputStream().bufferedReader().readText()).getJSONArray("results")
    return if (rows.length() == 0) null else rows.getJSONObject(0).getInt("codigo")
}
