package com.galnodor.utils

object PasswordValidator {

    private const val MIN_LENGTH = 6

    /**
     * True when the password has at least 6 characters, is not blank and the confirmation matches.
     */
    fun isValid(password: String, confirmation: String): Boolean =
        password.isNotBlank() && password.length >= MIN_LENGTH && password == confirmation
}
