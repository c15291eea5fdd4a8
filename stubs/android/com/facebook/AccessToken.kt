/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core, a sign-in
 * service that cannot be reached here). A token exists only after a Facebook login, and the
 * stand-in SDK grants none, so the current token is null; LoginManager.logOut clears it as the
 * real SDK does.
 */
package com.facebook

class AccessToken private constructor() {

    companion object {
        /** The signed-in user's token; null while nobody is signed in with Facebook. */
        @Volatile
        private var current: AccessToken? = null

        /** Read by ui/account/singin/SignInPresenter.kt and core/ClientManager.kt. */
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        /** Used by LoginManager.logOut. */
        internal fun clearCurrentAccessToken() {
            current = null
        }
    }
}
