package com.galnodor.ui.account.profile

import android.content.Context
import com.galnodor.core.ClientManager
import com.parse.ParseUser
import org.json.JSONObject

/**
 * Keeps a copy of the signed-in user's data (user and client ids, username, e-mail, name) in the
 * app's private preferences, one store per app kind.
 */
class AuthenticationManager private constructor(context: Context, app: String) {

    private val prefs = context.getSharedPreferences("authentication_$app", Context.MODE_PRIVATE)

    /** The current Parse user's and client's data, as stored by saveUserData. */
    fun generateUserData(): JSONObject {
        val user = ParseUser.getCurrentUser()
        val client = ClientManager.getCurrentClient()
        return JSONObject().apply {
            put("userId", user?.objectId)
            put("username", user?.username)
            put("email", client?.email ?: user?.email)
            put("name", client?.name)
            put("clientId", client?.objectId)
        }
    }

    fun saveUserData(user: JSONObject) {
        prefs.edit().putString(KEY_USER_DATA, user.toString()).apply()
    }

    companion object {
        private const val KEY_USER_DATA = "userData"

        fun getInstance(context: Context, app: String): AuthenticationManager =
            AuthenticationManager(context.applicationContext, app)
    }
}
