/*
 * Runs a password recovery screen. It picks an SMS or web view flow from the launch arguments,
 * keeps the phone and code once the SMS step passes, checks the new password pair, and resets the
 * password through a Parse cloud function. A successful reset logs in with the returned username
 * and loads the client record. The client's ids and flags go into the session manager, the record
 * is pinned locally and synced to the Room database, and the view is told to start the app.
 * smsValid must run before setNewPassword, because the reset reads the phone and code it stores.
 */
package com.galnodor.ui.passwordrecovery

import android.os.Bundle
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.mobapps.client.fly.R
import com.galnodor.core.ClientManager
import com.galnodor.core.LogManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.AppConfigCloud
import com.galnodor.data.SessionManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.utils.ClientSyncer
import com.galnodor.utils.Constants
import com.galnodor.utils.PasswordValidator
import com.galnodor.utils.runOnMainThread
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser

import kotlinx.coroutines.launch

class ForgotPasswordPresenter(
    private val view: ForgotPasswordViewable,
    private val configApp: AppConfigCloud,
    private val sessionManager: SessionManager,
    private val database: AppRoomDatabase
) : Presenter() {

    /**
     * Set only by smsValid. While it is null, setNewPassword goes straight to the error dialog.
     */
    private var phone: String? = null
    /**
     * Stays 0 until smsValid supplies the verified SMS code.
     */
    private var code: Int = 0

    fun checkChoosePassword(args: Bundle) {
        Log.d(TAG, "checkSmsState:")
        // Only the presence of the PHONE_ARG key decides the flow; its value is not read here.
        if (args.containsKey("PHONE_ARG")) {
            LogManager.log("sms_requested")
            view.requestSms()
        } else {
            view.showWebView()
        }
    }

    fun login(username: String?, password: String?) {
        launch {
            runOnMainThread { view.showLoading() }
            // A blank username or password shows the error without calling Parse.
            if (username.isNullOrBlank() || password.isNullOrBlank()) {
                runOnMainThread { view.showMessage(R.string.activity_password_recovery_connection_error_message) }
            } else {
                try {
                    ParseUser.logIn(username, password)
                    loginClient()
                } catch (e: ParseException) {
                    runOnMainThread { view.showMessage(R.string.activity_password_recovery_connection_error_message) }
                    e.printStackTrace()
                    // Logging out after a failed logIn clears any current Parse user.
                    ParseUser.logOut()
                }

            }
        }
    }

    private suspend fun loginClient() {
        try {
            ClientManager.initialize()
            // Refresh the device token once Firebase hands it out
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                val refreshedToken = instanceIdResult.token
                ClientManager.updateDeviceToken(refreshedToken)
                val parseProfile = ClientManager.getCurrentClient()
                if (parseProfile != null) {
                    parseProfile.saveClient()
                }
                sessionManager.originalVersion = "3.20.3"
            }
            val clientObject = ClientManager.getCurrentClient()

            // With no current client, the session is left untouched and only the error is shown.
            if (clientObject == null) {
                runOnMainThread { view.showMessage(R.string.activity_password_recovery_connection_error_message) }
            } else {
                updateLocalData(clientObject)
                ClientSyncer.syncClient(clientObject.objectId, database, sessionManager)
            }
        } catch (e: ParseException) {
            runOnMainThread { view.showMessage(R.string.activity_password_recovery_connection_error_message) }
        }
    }

    private suspend fun updateLocalData(clientObject: ParseObject) {
        sessionManager.clientId = clientObject.objectId

        val phoneReason: String? = clientObject.getString(Constants.PHONE_REASON)
        // Only a non-empty reason sets the flag. An empty or missing reason leaves any earlier
        // value as it was.
        if (phoneReason != null && phoneReason.isNotEmpty()) {
            sessionManager.hasPhoneReason = true
        }

        val preAuthDefault: ParseObject? = clientObject.getParseObject(Constants.PRE_AUTH_DEFAULT)
        if (preAuthDefault != null) {
            sessionManager.preAuthDefaultId = preAuthDefault.objectId
        }

        // The session ids above are stored before the integrations query and before the app
        // starts.
        configApp.queryIntegrationsConfig()

        val user: ParseObject = clientObject.getParseObject("user")!!
        sessionManager.userId = user.objectId
        clientObject.pinInBackground()
        LogManager.log("login_successful")
        runOnMainThread { view.startApp() }
    }

    fun setNewPassword(password1: String, password2: String) {
        // When the pair is rejected, the first password picks the message: "abc" is under six
        // characters and gets ERROR_PASSWORD, while "abcdef" with "abcdeg" gets
        // ERROR_PASSWORD_CONFIRM.
        if (!PasswordValidator.isValid(password1, password2)) {
            if (password1.isBlank() || password1.length < 6) {
                view.showErrorMessage(ERROR_PASSWORD, R.string.activity_password_recovery_low_password_message)
            } else if (password1 != password2 || password2.isBlank()) {
                view.showErrorMessage(ERROR_PASSWORD_CONFIRM, R.string.activity_password_recovery_password_not_match_message)
            }
        } else {
            launch {
                val phoneNumber = phone
                if (phoneNumber != null) {
                    try {
                        // The cloud function returns the username. The code from smsValid travels
                        // with the phone and the new password.
                        val user: String? = ParseCloud.callFunction(
                            "resetPasswordBySms",
                            mapOf("user" to phoneNumber, "password" to password1, "code" to code)
                        )
                        if (user != null && !user.isBlank()) {
                            LogManager.log("password_recovery_successful")
                            // login starts its own coroutine, and return@launch skips the error
                            // dialog below.
                            login(user, password1)
                            return@launch
                        }
                    } catch (e: Exception) {
                        // Any exception, or a null or blank username, falls through to the error
                        // dialog.
                        e.printStackTrace()
                    }
                }
                runOnMainThread {
                    view.showDialogAlert(
                        R.string.remember_passaword_ops,
                        R.string.activity_password_recovery_password_reset_error
                    )
                }
            }
        }
    }

    fun setSecondPart(isSecond: String?) {
        // Only the exact string "true" switches the view. Null or any other value does nothing.
        if (isSecond == "true") {
            launch {
                runOnMainThread { view.setSecondPart() }
            }
        }
    }

    /**
     * Calling this again overwrites the stored phone and code before the password form is shown.
     */
    fun smsValid(phone: String, code: Int) {
        this.phone = phone
        this.code = code
        view.showPasswordContainer()
    }

    companion object {
        const val TAG = "ForgotPasswordPresenter"
        const val ERROR_PASSWORD = "ERROR_PASSWORD"
        const val ERROR_PASSWORD_CONFIRM = "ERROR_PASSWORD_CONFIRM"
    }
}
