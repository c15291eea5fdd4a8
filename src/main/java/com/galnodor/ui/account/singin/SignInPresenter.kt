/*
 * Drives the sign-in screen through three flows. The first looks a phone up among the passenger
 * and driver accounts with a Parse cloud function. The second logs in with phone and password, and
 * the third logs in through Facebook. The phone, the password and the isSignUp flag are shared by
 * all three, and the view reads isSignUp to decide where the user goes next. Network work runs in
 * coroutines launched on the presenter as a CoroutineScope, and each result is handed back through
 * runOnMainThread as a small action class or lambda that calls the view.
 */
package com.galnodor.ui.account.singin

import android.util.Log
import com.facebook.AccessToken
import com.mobapps.client.fly.R
import com.galnodor.data.SessionManager
import com.galnodor.core.ClientManager
import com.galnodor.core.LogManager
import com.galnodor.core.view.Presenter
import com.galnodor.utils.PhoneValidator
import com.galnodor.utils.runOnMainThread
import com.parse.LogInCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.facebook.ParseFacebookUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SignInPresenter(val view: SignInViewable, private val sessionManager: SessionManager) : Presenter() {

    /** The phone typed on the sign-in screen, unmasked; it is the Parse username. */
    var phoneNumber: String? = null
    var password: String? = null

    /** True once the phone check found no account for the phone, so it goes to sign-up. */
    var isSignUp = false
        /**
         * Only checkPhone and loginClient change it, so a later call overwrites an earlier
         * verdict.
         */
        private set

    val validator = FormValidator()

    /** The sign-in form is complete: a valid phone and a non-empty password. */
    inner class FormValidator {
        // Reads the presenter's current fields on each call, so it always reflects the latest
        // savePhone or setPasswordText.
        fun isValid(): Boolean =
            PhoneValidator.isValidPhone(phoneNumber.orEmpty()) && !password.isNullOrEmpty()
    }

    fun savePhone(phone: String) {
        phoneNumber = phone
    }

    fun setPasswordText(password: String) {
        this.password = password
        // Only password edits refresh the submit button; savePhone does not re-run the validator.
        view.setSubmitEnabled(validator.isValid())
    }

    /**
     * Looks the phone up among the passengers' and the drivers' accounts (cloud checkExists) and
     * sends the user on to the password or to sign-up.
     */
    fun checkPhone(phone: String) {
        phoneNumber = phone
        launch {
            try {
                val passenger = exists(phone, "client")
                // Short-circuits so the driver lookup is made only when no passenger matched; a
                // passenger hit costs one cloud call and sets driver to false.
                val driver = !passenger && exists(phone, "driver")
                // The first argument is true only when neither app knows the phone. For example,
                // passenger=false and driver=false gives true, while a driver-only match gives
                // false with the driver flag true.
                val result = PhoneValidationResult(!passenger && !driver, phone, driver)
                // Set before posting the action, because AttemptLoginAction reads isSignUp when it
                // routes the user.
                isSignUp = !passenger && !driver
                runOnMainThread(AttemptLoginAction(result, this@SignInPresenter))
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread(LoginErrorAction(e, this@SignInPresenter))
            }
        }
    }

    /**
     * Comparing with true turns a null or non-true cloud result into false.
     */
    private fun exists(phone: String, app: String): Boolean =
        ParseCloud.callFunction<Boolean>("checkExists", mapOf("field" to "phone", "input" to phone, "app" to app)) == true

    /** Parse login with username = phone. */
    fun login() {
        val username = phoneNumber
        val secret = password
        // Checks only for presence; phone format is left to FormValidator, and nothing is sent
        // when a field is blank.
        if (username.isNullOrEmpty() || secret.isNullOrEmpty()) {
            view.showEmptyField()
            return
        }
        launch {
            try {
                // A blocking Parse call that throws ParseException on bad credentials or network
                // failure; loginClient catches its own errors, so only logIn failures reach this
                // catch.
                ParseUser.logIn(username, secret)
                loginClient()
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMainThread(LoginErrorHandler(e, this@SignInPresenter))
            }
        }
    }

    fun loginWithFacebook() {
        val scope: CoroutineScope = this
        // The callback fires once Parse has linked the current Facebook token; the follow-up work
        // is relaunched in this presenter's scope.
        ParseFacebookUtils.logInInBackground(AccessToken.getCurrentAccessToken()) { user, error ->
            launch { facebookLoginCoroutine(scope, error, this@SignInPresenter, user) }
        }
    }

    /**
     * Loads the signed-in user's Client and keeps its ids in the session; a user without a Client
     * goes on to sign-up.
     */
    suspend fun loginClient() {
        try {
            ClientManager.initialize()
            val client = ClientManager.getCurrentClient()
            // Both the Client's objectId and a Parse current user are needed before the session
            // ids are stored; anything less is treated as a sign-up.
            if (client?.objectId != null && ParseUser.getCurrentUser() != null) {
                sessionManager.clientId = client.objectId
                sessionManager.userId = ParseUser.getCurrentUser()?.objectId
                ClientManager.saveLocal()
                LogManager.log("login_successful")
            } else {
                isSignUp = true
            }
            // Reached in both branches, so finishLogin must read isSignUp to tell a finished login
            // from a pending sign-up.
            runOnMainThread { view.finishLogin() }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while loading the Client, including a ClientManager error, is shown as a
            // connection error.
            runOnMainThread(ConnectionErrorNotifier(this))
        }
    }

    private fun logOutCoroutine(){
        ParseUser.logOut()
    }

    private fun launchSignIn(scope: CoroutineScope, presenter: SignInPresenter, user: ParseUser?, exception: ParseException?) {
        scope.launch {
            // A Parse error from the second Facebook login shows the Facebook error message;
            // otherwise the Client is loaded as in a password login.
            if (exception != null) {
                runOnMainThread {
                    presenter.view.showError(R.string.fragment_sign_in_error_facebook_login)
                }
            } else {
                presenter.loginClient()
            }
        }
    }

    /**
     * Decides what follows a Facebook login using the loginWithFacebook cloud function's reply. If
     * the reply marks the account as updated, a returning user loads the Client, and a new user
     * logs in through Facebook a second time first. Otherwise the reply's data map is handed to
     * ClientManager and the view finishes without a Client.
     */
    private suspend fun facebookLoginCoroutine(scope: CoroutineScope, error: ParseException?, presenter: SignInPresenter, user: ParseUser?){
        if (error != null) {
            Log.d("SignInPresenter", "Error:${error.message}")
            runOnMainThread {
                presenter.view.showError(R.string.fragment_sign_in_error_facebook_login)
            }
        } else {
            user?.let {
                try {
                    Log.d("SignInPresenter", "User: id:${user.objectId} email:${user.email} userName:${user.username}")
                    val params = mapOf("app" to "passenger")
                    val result = ParseCloud.callFunction<HashMap<String, Any?>>("loginWithFacebook", params)
                    Log.d("SignInPresenter", "loginWithFacebook result:$result")

                    // A null reply or a missing result key counts as not updated; a non-Boolean
                    // value makes the cast throw, and the outer catch then shows the Facebook
                    // error.
                    val updated = if(result != null && result.containsKey("result")) {
                        result["result"] as Boolean
                    } else {
                        false
                    }

                    if (user.isNew) {
                        Log.d("SignInPresenter", "user isNew")
                        if(updated) {
                            // Goes through the Facebook login again, and launchSignIn then runs
                            // loginClient or shows the error.
                            ParseFacebookUtils.logInInBackground(AccessToken.getCurrentAccessToken(), object : LogInCallback {
                                override fun done(user: ParseUser?, e: ParseException?) {
                                    launchSignIn(scope, presenter, user, e)
                                }
                            })
                        } else {
                            Log.d("SignInPresenter", "User signup up in through Facebook!")
                            val data = result["data"] as? HashMap<String, Any>
                            // A new user whose reply is not updated is handed the reply's data and
                            // sent to finishLogin. isSignUp is not changed here.
                            ClientManager.userDetailsFromFacebook(data)
                            runOnMainThread {
                                presenter.view.finishLogin()
                            }
                        }
                    } else {
                        // Failures from loginClient's setup or the data handoff for a returning
                        // user end in the same Facebook error message as the outer catch.
                        try {
                            if(updated) {
                                Log.d("SignInPresenter", "loginClient with Facebook:")
                                presenter.loginClient()
                            } else {
                                Log.d("SignInPresenter", "User signup up in through Facebook!")
                                val data = result["data"] as? HashMap<String, Any>
                                ClientManager.userDetailsFromFacebook(data)
                                runOnMainThread {
                                    presenter.view.finishLogin()
                                }
                            }
                        } catch (e: Exception) {
                            Log.d("SignInPresenter", "User logged in through Facebook!")
                            if (e is ParseException) {
                                Log.d("SignInPresenter", "Erro: code:${e.code} message:${e.message}")
                            }
                            e.printStackTrace()
                            runOnMainThread {
                                presenter.view.showError(R.string.fragment_sign_in_error_facebook_login)
                            }
                        }
                    }
                } catch (e: Exception){
                    e.printStackTrace()
                    runOnMainThread {
                        presenter.view.showError(R.string.fragment_sign_in_error_facebook_login)
                    }
                }
            }
        }
    }

    class LoginErrorHandler(private val exception: ParseException, private val presenter: SignInPresenter): () -> Unit {
        override fun invoke() {
            // Parse reports wrong credentials from logIn with OBJECT_NOT_FOUND, so that code is
            // shown on the password field; every other code is shown as a connection problem.
            if (exception.code == ParseException.OBJECT_NOT_FOUND) {
                presenter.apply {
                    view.showFieldError("ERROR_PASSWORD", R.string.fragment_sign_in_password_invalid)
                }
            } else {
                presenter.view.showError(R.string.fragment_sign_connection_error_message)
            }
        }
    }

    class ConnectionErrorNotifier(private val presenter: SignInPresenter): () -> Unit {
        override fun invoke() {
            presenter.view.showError(R.string.fragment_sign_connection_error_message)
        }
    }

    class ConnectionErrorDisplay(private val presenter: SignInPresenter): () -> Unit {
        override fun invoke() {
            presenter.view.showError(R.string.fragment_sign_connection_error_message)
        }
    }

    class AttemptLoginAction(private val result: PhoneValidationResult, private val presenter: SignInPresenter): () -> Unit {
        override fun invoke() {
            // When both checks pass, the screen stays put and only the submit button is refreshed;
            // otherwise the user is routed by the stored phone and isSignUp.
            if (result.isValid() && presenter.validator.isValid()) {
                presenter.apply {
                    view.setSubmitEnabled(validator.isValid())
                }
            } else {
                // checkPhone stores the phone first, so this is empty only when an empty phone was
                // looked up.
                if (presenter.phoneNumber.isNullOrEmpty()) {
                    presenter.view.showEmptyField()
                } else {
                    presenter.savePhone(result.phone())
                    // For example, a phone known to neither app leaves isSignUp true and opens
                    // sign-up, while a passenger or driver match opens the password screen.
                    if (presenter.isSignUp) {
                        presenter.view.showSignUpScreen()
                    } else {
                        presenter.view.showLoginScreen()
                    }
                }
            }
        }
    }

    class LoginErrorAction(private val exception: Exception, private val presenter: SignInPresenter): () -> Unit {
        override fun invoke() {
            // 141 is Parse's SCRIPT_ERROR code for a failed cloud function, and it is shown as an
            // empty-field prompt; any other exception is shown as a connection error.
            if (exception is ParseException && exception.code == 141) {
                presenter.view.showEmptyField()
            } else {
                presenter.view.showError(R.string.fragment_sign_connection_error_message)
            }
        }
    }
}
