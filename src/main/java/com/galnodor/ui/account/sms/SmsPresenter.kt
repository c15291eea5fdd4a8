package com.galnodor.ui.account.sms

import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.utils.runOnMainThread
import com.mobapps.client.fly.R
import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Asks the server for an SMS code (cloud requestSmsCode, which stores it in CodigoSms) and checks
 * the typed one: it must match the code sent, come within the time limit and still be valid on
 * the server (cloud checkSmsCode).
 */
class SmsPresenter(private val view: SmsViewable, private val config: AppConfigCloud) : Presenter() {

    private var lastRequest: Triple<String, String, String>? = null

    fun requestCode(phone: String, type: String, appSignature: String) {
        lastRequest = Triple(phone, type, appSignature)
        launch {
            try {
                val answer = ParseCloud.callFunction<Map<String, Any?>>(
                    "requestSmsCode",
                    mapOf("phone" to phone, "type" to type, "appSignature" to appSignature)
                )
                val code = (answer?.get("code") as? Number)?.toInt()
                runOnMainThread {
                    if (code != null) view.startCounter(code)
                    else view.showResult(SEND_FAIL, R.string.sms_activity_send_code_error_message)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMainThread {
                    when (e.code) {
                        ParseException.DUPLICATE_VALUE ->
                            view.showResult(PHONE_INVALID, R.string.fragment_sign_up_phone_invalid_has_register_client)
                        ParseException.OBJECT_NOT_FOUND ->
                            view.showResult(PHONE_INVALID, R.string.sms_activity_phone_not_registered)
                        ParseException.VALIDATION_ERROR ->
                            view.showResult(PHONE_INVALID, R.string.sms_activity_dialog_confirm_number_phone_invalid)
                        else -> view.showResult(SEND_FAIL, R.string.sms_activity_send_code_error_message)
                    }
                }
            }
        }
    }

    /** Sends a new code to the phone of the last request. */
    fun resendCode() {
        lastRequest?.let { (phone, type, signature) -> requestCode(phone, type, signature) }
    }

    fun checkCode(code: String, expected: Int, start: Calendar?, phone: String) {
        val elapsed = start?.let { Calendar.getInstance().timeInMillis - it.timeInMillis } ?: Long.MAX_VALUE
        if (elapsed > CODE_LIFETIME_MS) {
            view.showResult(TIME_EXPIRATION, R.string.sms_activity_code_expiration_message)
            return
        }
        if (code.toIntOrNull() != expected) {
            view.showResult(CODE_INVALID, R.string.sms_activity_code_invalid)
            return
        }
        launch {
            val valid: Boolean? = try {
                ParseCloud.callFunction<Boolean>("checkSmsCode", mapOf("phone" to phone, "code" to code)) == true
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            runOnMainThread {
                if (valid == null) view.showResult(SEND_FAIL, R.string.sms_activity_send_code_error_message)
                else if (valid) view.showResult(RESULT_SUCCESS, R.string.sms_activity_code_invalid)
                else view.showResult(TIME_EXPIRATION, R.string.sms_activity_code_expiration_message)
            }
        }
    }

    companion object {
        /** The same 3 minutes SmsActivity counts down. */
        private const val CODE_LIFETIME_MS = 180_000L
        const val SEND_FAIL = "SEND_FAIL"
        const val TIME_EXPIRATION = "TIME_EXPIRATION"
        const val RESULT_SUCCESS = "RESULT_SUCCESS"
        const val PHONE_INVALID = "PHONE_INVALID"
        const val CODE_INVALID = "CODE_INVALID"
    }
}
