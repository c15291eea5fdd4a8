/*
 * Runs password recovery, either through a recovery web page or through SMS confirmation followed
 * by a new-password form. It builds a ForgotPasswordPresenter with itself as the view and hands it
 * the launch extras. The presenter's callbacks then switch between the loading overlay, the web
 * page, the password form, dialogs and starting the main screen. User input goes back to the
 * presenter through the submit button, the SMS screen's result and two methods that page script
 * can call. The visible form, the SMS flag and the web page URL are saved across recreation so the
 * same step resumes.
 */
package com.galnodor.ui.passwordrecovery

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.gone
import com.galnodor.utils.visible

class ForgotPasswordActivity : AppCompatActivity(), ForgotPasswordViewable {

    /**
     * Created in onCreate before any view callback or listener can use it.
     */
    private lateinit var presenter: ForgotPasswordPresenter

    /**
     * URL of the recovery page last recorded by setSecondPart; showWebView reloads it instead of
     * the start page if it is on the recovery host.
     */
    private var secondPart: String? = null

    /**
     * Each of these getters calls findViewById on every access, so they must not be read before
     * setContentView.
     */
    private val passwordContainer: View get() = findViewById(R.id.passwordContainer)
    private val submit_rl: View get() = findViewById(R.id.submit_rl)
    private val password_text_input_layout: TextInputLayout get() = findViewById(R.id.password_text_input_layout)
    private val password_confirm_text_input_layout: TextInputLayout get() = findViewById(R.id.password_confirm_text_input_layout)
    private val password_tie: TextInputEditText get() = findViewById(R.id.password_tie)
    private val password_confirm_tie: TextInputEditText get() = findViewById(R.id.password_confirm_tie)
    private val recovery_wv: WebView? get() = findViewById(R.id.recovery_wv)
    private val webViewContainer: View get() = findViewById(R.id.webViewContainer)
    private val loading_rl: View? get() = findViewById(R.id.loading_rl)
    /**
     * Set once the SMS screen has been launched, so after recreation the password form is shown
     * again instead of restarting the check.
     */
    private var smsIsRequest = false

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.loading_rl)?.let {
            it.visible()
            // FLAG_NOT_TOUCHABLE stops the window from taking touches while the overlay is shown,
            // which blocks repeated submits; hideLoading clears it. Neither runs if the layout has
            // no loading_rl.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    private fun hideLoading() {
        findViewById<RelativeLayout>(R.id.loading_rl)?.let {
            it.gone()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_recovery)

        // The overlay stays up until a presenter callback or the restore path hides it.
        showLoading()

        val appCloud = application as MobAppsApplication
        presenter = ForgotPasswordPresenter(
            this,
            appCloud.appConfigCloud,
            appCloud.sessionManager,
            AppRoomDatabase.getInstance(appCloud)
        )

        initViews()
        initListeners()

        // Only the first creation passes the extras to the presenter; after recreation
        // onRestoreInstanceState decides what to show.
        if (savedInstanceState == null) {
            //create
            this.intent?.extras?.let { presenterExtras ->

                presenter.checkChoosePassword(presenterExtras)
            }
        } else {
            //is Rotating screen
            hideLoading()
            secondPart = savedInstanceState.getString(SECOND_PART_KEY, null)
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onSaveInstanceState always writes both keys, so both checks hold for any bundle it
        // saved.
        if (savedInstanceState.containsKey(PASSWORD_KEY)) {
            if (savedInstanceState.containsKey(SMS_KEY_REQUEST)) {
                smsIsRequest = savedInstanceState.getBoolean(SMS_KEY_REQUEST, false)
                // The form comes back if it was visible or if SMS was requested; otherwise the
                // presenter check runs again, as on first creation.
                if (savedInstanceState.getBoolean(PASSWORD_KEY) || smsIsRequest) {
                    passwordContainer.visible()
                } else {
                    this.intent?.extras?.let { presenterExtras ->
                        presenter.checkChoosePassword(presenterExtras)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(SECOND_PART_KEY, secondPart)

        // The form's visibility is stored as a boolean and read back in onRestoreInstanceState.
        outState.putBoolean(PASSWORD_KEY, passwordContainer.visibility == View.VISIBLE)
        outState.putBoolean(SMS_KEY_REQUEST, smsIsRequest)


        super.onSaveInstanceState(outState)
    }

    private fun initListeners() {
        submit_rl.setOnClickListener {
            onSubmitClick(it)
        }
    }


    override fun showMessage(messageCode: Int) {
        hideLoading()
        Toast.makeText(this, getString(messageCode), Toast.LENGTH_LONG).show()

    }

    override fun showErrorMessage(focusInput: String, messageCode: Int) {
        hideLoading()
        // Only these two keys set a field error; any other key only hides the loading overlay.
        if (focusInput == "ERROR_PASSWORD") {
            password_text_input_layout.error = getString(messageCode)
            password_text_input_layout.requestFocus()
        } else if (focusInput == "ERROR_PASSWORD_CONFIRM") {
            password_confirm_text_input_layout.error = getString(messageCode)
            password_confirm_text_input_layout.requestFocus()
        }


    }

    private fun onSubmitClick(view: View) {
        showLoading()

        // Old errors are cleared before the presenter validates, so only errors from this attempt
        // are shown.
        password_confirm_text_input_layout.isErrorEnabled = false
        password_text_input_layout.isErrorEnabled = false
        presenter.setNewPassword(
            password_tie.text.toString(),
            password_confirm_tie.text.toString()
        )
    }

    override fun showDialogAlert(titleCode: Int, messageCode: Int) {
        hideLoading()
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(titleCode))
            .setCancelable(false)
            .setMessage(getString(messageCode))
            .setPositiveButton(R.string.utils_bt_ok, null)
            .create()
            .show()
    }


    override fun showPasswordContainer() {
        hideLoading()
        passwordContainer.visible()
    }

    override fun setSecondPart() {
        // Records the page the web view is showing now; null if the layout has no recovery_wv.
        secondPart = recovery_wv?.url
    }

    override fun startApp() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP, together with finish(), keeps the user from coming back to the recovery
        // screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun showWebView() {
        hideLoading()
        webViewContainer.visible()
        passwordContainer.gone()

        // The server URL loses its parse segment to give the site root. For a value of the form
        // base + "/parse/", "/parse/" is found and removed, leaving base. For base + "/parse", the
        // shorter form is removed. Every match is removed, case-sensitively.
        var url = BuildConfig.PARSE_SERVER_URL
        url = url.replace(
            (if (url.contains("/parse/")) {
                "/parse/"
            } else {
                "/parse"
            }),
            "",
            false
        )

        val baseUri = Uri.parse(url)

        // A blank or off-host saved URL falls back to the e-mail reset page, with the site root
        // and application id as query parameters.
        if (secondPart.isNullOrBlank() || !isRecoveryPage(Uri.parse(secondPart), baseUri)) {
            recovery_wv?.loadUrl(url + "/public/web/send_email_reset.html?" + "&" + "addr=" + url + "&appPackage=" + BuildConfig.APPLICATION_ID)
        } else {
            recovery_wv?.loadUrl(secondPart!!)
        }

        recovery_wv?.settings?.javaScriptEnabled = true
        // Pages of the recovery host stay within this webview; other links open outside of it
        recovery_wv?.webViewClient = object : WebViewClient() {
            @Suppress("DEPRECATION", "OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL returns true, so nothing is loaded.
                val target = Uri.parse(url ?: return true)
                if (isRecoveryPage(target, baseUri)) {
                    return false
                }
                try {
                    // Other hosts go to an external app; if none can handle the link, the
                    // exception is dropped and the web view still does not load it.
                    startActivity(Intent(Intent.ACTION_VIEW, target))
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
        }
        // Page script reaches the presenter through the object named Android.
        recovery_wv?.addJavascriptInterface(WebAppInterface(presenter), "Android")
    }

    /**
     * Only scheme and host are compared, case-insensitively; port and path are ignored, so any
     * page on the same host counts.
     */
    private fun isRecoveryPage(target: Uri, base: Uri): Boolean {
        return target.scheme.equals(base.scheme, ignoreCase = true) &&
                target.host.equals(base.host, ignoreCase = true)
    }

    /**
     * Its methods are called from page script, for example Android.loginInApp(user, pass), on a
     * WebView thread rather than the main thread.
     */
    class WebAppInterface(private val presenter: ForgotPasswordPresenter) {

        @JavascriptInterface
        fun isSecondPart(isSecond: String?) {
            presenter.setSecondPart(isSecond)

        }

        @JavascriptInterface
        fun loginInApp(username: String?, pass: String?) {
            presenter.login(username, pass)
        }

    }

    private fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow)

        // The web view area stays hidden until showWebView.
        webViewContainer.gone()
        // keep the loading overlay above the other views on API 21 and lower
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            loading_rl?.bringToFront()
        }
    }

    private fun onSmsDialogNegative(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun onSmsDialogPositive(dialog: DialogInterface, which: Int) {
        // Without a PHONE_ARG extra nothing is started and the dialog just closes.
        intent?.extras?.getString("PHONE_ARG")?.let {
            smsIsRequest = true
            // Request code 2 is what onActivityResult matches to read the SMS result.
            startActivityForResult(
                SmsActivity.getIntent(
                    this,
                    it,
                    "forgotPassword"
                ), SMS_REQUEST_CODE
            )
        }
    }

    private fun onSmsCancelled(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun onSmsConfirmed(dialog: DialogInterface, which: Int) {
        // Opens the request dialog again, so the user can retry after cancelling.
        requestSms()
    }

    /**
     * Cannot be cancelled, so the user must either request the SMS or leave the screen.
     */
    override fun requestSms() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.fragment_sign_up_sms_dialog_title))
            .setCancelable(false)
            .setMessage(R.string.activity_password_recovery_sms_dialog_message)
            .setPositiveButton(R.string.utils_bt_ok) { dialog, which -> onSmsDialogPositive(dialog, which) }
            .setNegativeButton(R.string.fragment_sign_up_sms_cancel_dialog_negative_label) { dialog, which -> onSmsDialogNegative(dialog, which) }
            .create()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SMS_REQUEST_CODE) {
            // A missing code becomes 0 before it goes to the presenter; an OK result without data,
            // or any other result code, is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading()
                // The returned phone is passed through MaskUtils.unmask before it reaches the
                // presenter.
                val phone = MaskUtils.unmask(data.getStringExtra("PHONE_ARG"))
                presenter.smsValid(
                    phone,
                    data.getIntExtra(
                        "CODE_KEY",
                        0
                    )
                )

            } else if (resultCode == Activity.RESULT_CANCELED) {
                hideLoading()
                // The password form is hidden because the SMS step did not finish; the dialog
                // offers a retry or leaving the screen.
                passwordContainer.gone()
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.fragment_sign_up_sms_cancel_dialog_title))
                    .setCancelable(false)
                    .setMessage(R.string.activity_password_recovery_sms_user_cancel_message)
                    .setPositiveButton(R.string.fragment_sign_up_sms_cancel_dialog_positive_label) { dialog, which -> onSmsConfirmed(dialog, which) }
                    .setNegativeButton(R.string.fragment_sign_up_sms_cancel_dialog_negative_label) { dialog, which -> onSmsCancelled(dialog, which) }
                    .create()
                    .show()
            }

        }
    }


    companion object {
        private const val TAG = "PasswordRecoveryActivit"

        /**
         * A phone (extra "PHONE_ARG") chooses the SMS path, none the e-mail page. The extras are
         * always set, since onCreate hands them to the presenter.
         */
        fun newIntent(context: Context, phone: String?): Intent =
            Intent(context, ForgotPasswordActivity::class.java).apply {
                putExtras(Bundle().apply { phone?.let { putString("PHONE_ARG", it) } })
            }

        /**
         * Must differ from other request codes this activity uses, since onActivityResult matches
         * on it alone.
         */
        private const val SMS_REQUEST_CODE = 2
        /**
         * Bundle keys used by onSaveInstanceState and the restore path; changing one breaks
         * restoring state saved under the old key.
         */
        private const val SMS_KEY_REQUEST = "SMS_KEY_REQUEST"
        private const val SECOND_PART_KEY = "SECOND_PART_KEY"
        private const val PASSWORD_KEY = "PASSWORD_KEY"

    }


}
