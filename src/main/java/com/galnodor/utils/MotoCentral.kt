package com.galnodor.utils

/**
 * The client records that the company app keeps for a user, and the columns copied from them.
 */
object MotoCentral {
    const val CLIENT_CLASS = "ClienteCentral"
    const val PARENT_KEY = "empresa"
    const val EMAIL_KEY = "email"
    const val NAME_KEY = "nome"
    const val LAST_NAME_KEY = "sobrenome"
    const val PHONE_KEY = "celular"
}
