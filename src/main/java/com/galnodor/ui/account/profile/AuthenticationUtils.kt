package com.galnodor.ui.account.profile

object AuthenticationUtils {
    /** The passenger app's store of authentication user data. */
    const val APP_CLIENT = "client"
}
