package com.galnodor.utils

import android.util.Patterns

object PhoneValidator {

    /**
     * A Brazilian phone with its area code: 10 or 11 digits once the mask is taken off.
     */
    fun isValidPhone(phone: String): Boolean = MaskUtils.unmask(phone).length in 10..11

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
