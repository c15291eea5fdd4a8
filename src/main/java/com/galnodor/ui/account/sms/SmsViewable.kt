package com.galnodor.ui.account.sms

import androidx.annotation.StringRes

interface SmsViewable {
    /** The code was sent: count the time down; code is the one the SMS carries. */
    fun startCounter(code: Int)

    fun sendWhatsAppMessage(number: String)

    fun sendEmail(email: String)

    /** result: SEND_FAIL, TIME_EXPIRATION, RESULT_SUCCESS, PHONE_INVALID or another value for a wrong code. */
    fun showResult(result: String, @StringRes messageCode: Int)
}
