package com.galnodor.ui.account.singin

/**
 * Outcome of the phone check: valid when no passenger nor driver account uses the phone;
 * isDriver tells a driver's phone apart from a passenger's.
 */
class PhoneValidationResult(private val valid: Boolean, private val phone: String, val isDriver: Boolean) {

    fun isValid(): Boolean = valid

    fun phone(): String = phone
}
