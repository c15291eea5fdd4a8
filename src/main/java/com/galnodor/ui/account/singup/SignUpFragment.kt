/*
 * Runs the account sign-up screen. It gathers the form fields into SignUpPresenter.SignUpData and
 * hands them to the presenter, then reacts as the presenter calls back through the SignUpViewable
 * overrides to reveal inputs, fill lists, show errors, open dialogs or start the app.
 * onViewCreated must build the presenter before initListeners wires the handlers that use it. A
 * loading overlay blocks touches while the presenter works, and most callbacks hide it again.
 * Phone confirmation (SmsActivity) and the photo (PhotoActivity) return through onActivityResult
 * and feed the presenter. Picking a state clears and disables the city field until showCities
 * supplies that state's cities.
 */
package com.galnodor.ui.account.singup

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.config.SnappyStore
import com.galnodor.core.LogManager
import com.galnodor.core.PermissionManager
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.TextUtilsApp
import com.galnodor.utils.gone
import com.galnodor.utils.hideKeyBoard
import com.galnodor.utils.isValid
import com.galnodor.utils.visible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SignUpFragment : Fragment(), SignUpViewable {

    /**
     * Set only in onViewCreated, and only when an activity is attached; any handler or result
     * callback that reaches it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SignUpPresenter
    /**
     * Kept so showLockedRegistrationAlert can tell whether its dialog is already on screen and not
     * stack a second one.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Lateinit because initTracking runs only when onViewCreated has an activity, which is why
     * onDestroy checks isInitialized first.
     */
    private lateinit var referrerClient: InstallReferrerClient

    /**
     * Stays null when there was no activity in onViewCreated, and then requestPhoto shows nothing.
     */
    private var permissionManager: PermissionManager? = null

    /**
     * Rejects a whole insertion if any character in it is a surrogate or an OTHER_SYMBOL.
     * Returning "" replaces the inserted range with nothing, and returning null keeps the input as
     * typed. For example, pasting "ab😀" drops all three characters, "ab" included, because the
     * emoji arrives as a surrogate pair.
     */
    private class EmojiExcludeFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Only the new text in [start, end) is scanned; what is already in dest is never
            // rechecked.
            for (index in start until end) {
                // Emoji beyond the Basic Multilingual Plane arrive as surrogate pairs, while many
                // symbols inside it are typed OTHER_SYMBOL, so both cases are tested.
                if (Character.getType(source[index]) == Character.SURROGATE.toInt() ||
                    Character.getType(source[index]) == Character.OTHER_SYMBOL.toInt()
                ) {
                    return ""
                }
            }
            return null
        }
    }

    // Looks up a view of the fragment's layout; null while there is no view.
    private fun <T : View> viewAs(id: Int): T? = view?.findViewById(id)

    /**
     * Takes the results of the PhotoActivity and SmsActivity launches, told apart by the request
     * codes in the companion object. Results with other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PHOTO_REQUEST_CODE) {
            // getByteArrayExtra yields null when "result" is absent, and that null is passed to
            // the presenter as it is.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The overlay stays up until the presenter answers through one of the view
                // callbacks.
                showLoading()
                presenter.onPhotoTaken(data.getByteArrayExtra("result"))
            } else {
                hideLoading()
                context?.apply {
                    Toast.makeText(
                        this,
                        getString(R.string.fragment_sign_up_photo_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (requestCode == SMS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading()
                // The confirmed number is written back into the phone field, and the presenter
                // gets it with the mask characters removed.
                data.getStringExtra("PHONE_ARG")?.let {
                    viewAs<TextInputEditText>(R.id.txtPhoneInput)!!.setText(it)
                    presenter.onPhoneConfirmed(MaskUtils.unmask(it))
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled SMS check asks whether to retry. The positive button re-runs
                // requestSmsCode and its own dialog; the negative button only closes the dialog.
                hideLoading()
                context?.apply {
                    AlertDialog.Builder(this, R.style.AlertDialogTheme)
                        .setTitle(getString(R.string.fragment_sign_up_sms_cancel_dialog_title))
                        .setCancelable(false)
                        .setMessage(getString(R.string.fragment_sign_up_sms_user_cancel_message))
                        .setPositiveButton(R.string.fragment_sign_up_sms_cancel_dialog_positive_label) { _: DialogInterface?, _: Int ->
                            this@SignUpFragment.requestSmsCode()
                        }.setNegativeButton(
                            R.string.fragment_sign_up_sms_cancel_dialog_negative_label,
                            null
                        ).create()
                        .show()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onDestroy() {
        if (::referrerClient.isInitialized) referrerClient.endConnection()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The birth date field is emptied before the state is saved
        viewAs<TextInputEditText>(R.id.date)?.setText(null)
        super.onSaveInstanceState(outState)
    }

    /**
     * Order matters here. The presenter and the referrer connection come first, then the phone
     * argument, the masks and filters, and last the listeners that call the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            LogManager.log("register_started")
            val application = application as MobAppsApplication
            presenter = SignUpPresenter(
                this@SignUpFragment,
                SnappyStore.getInstance(application),
                application.sessionManager
            )
            initTracking(this)
            permissionManager = PermissionManager(this)
        }
        getPhoneArgs()
        initViews()
        initListeners()
    }

    /**
     * Fills the phone field from the "phone" argument unless it is null, empty or "-1". This runs
     * before initViews adds the mask watcher, so the watcher does not see this setText.
     */
    private fun getPhoneArgs() {
        arguments?.apply {
            getString("phone").let { phone ->
                if (!phone.isNullOrEmpty() && phone != "-1") {
                    requireView().findViewById<TextInputEditText>(R.id.txtPhoneInput)
                        .setText(phone.toString())
                }
            }
        }
    }

    /**
     * Connects to the Play install referrer service. The listener decides whether to read the
     * referrer or log the failure.
     */
    private fun initTracking(activity: Activity) {
        referrerClient = InstallReferrerClient.newBuilder(activity).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    // Only an OK setup goes on to read the referrer; obtainReferrerDetails then
                    // closes the connection itself.
                    InstallReferrerClient.InstallReferrerResponse.OK -> obtainReferrerDetails()

                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> Log.d(
                        TAG,
                        "initTracking: Unable to connect to the service."
                    )
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> Log.d(
                        TAG,
                        "initTracking: InstallReferrer not supported."
                    )
                    InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> Log.d(
                        TAG,
                        "initTracking: Error of development."
                    )
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> Log.d(
                        TAG,
                        "initTracking: Service disconnected."
                    )
                }
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) referrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                // On disconnect, the same listener reconnects, so the referrer is tried again.
                // Non-OK setup codes are logged and the connection is ended.
                if (isAdded) referrerClient.startConnection(this)
            }
        })
    }

    /**
     * Only a referrer string of exactly 10 characters is used: it fills the referrer field, and
     * the field is disabled so it can't be edited. A 9- or 11-character referrer is ignored. The
     * connection is ended in either case.
     */
    private fun obtainReferrerDetails() {
        val response = referrerClient.installReferrer
        if (response.installReferrer.length == 10) {
            viewAs<TextInputEditText>(R.id.txtInputReferrer)!!.apply {
                setText(response.installReferrer)
                isEnabled = false
            }
        }

        referrerClient.endConnection()
    }

    /**
     * Sets the title and the input masks. Each "#" in a mask stands for one digit, so both the
     * phone mask "(##) #####-####" (2+5+4) and the CPF mask "###.###.###-##" (3+3+3+2) take 11
     * digits.
     */
    private fun initViews() {
        activity?.title = "Criar Conta"
        viewAs<TextInputEditText>(R.id.txtPhoneInput)!!.apply {
            addTextChangedListener(
                MaskUtils.createMaskWatcher(
                    this,
                    "(##) #####-####"
                )
            )
        }
        viewAs<TextInputEditText>(R.id.txtCpfInput)!!.apply {
            addTextChangedListener(
                MaskUtils.createMaskWatcher(
                    this,
                    "###.###.###-##"
                )
            )
        }
        // Assigning filters replaces any filter set earlier, such as a length limit declared in
        // the layout.
        viewAs<TextInputEditText>(R.id.txtInputName)!!.filters = arrayOf(EmojiExcludeFilter())
        viewAs<TextInputEditText>(R.id.txtInputEmail)!!.filters = arrayOf(EmojiExcludeFilter())
        viewAs<TextInputEditText>(R.id.txtInputConfirmEmail)!!.filters = arrayOf(EmojiExcludeFilter())
        // The city field stays hidden until a state is picked; the state listener shows it again.
        requireView().findViewById<View>(R.id.txtLayoutCity).gone()
        viewAs<RelativeLayout>(R.id.loading)?.apply {
            gone()
            // On API 21 and below the overlay is also moved to the front of its parent's child
            // order.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) bringToFront()
        }
    }

    private fun initListeners() {

        // Button submit
        viewAs<CardView>(R.id.btnSubmit)!!.setOnClickListener {
            // Blocks input and clears old errors before submitting. The presenter answers through
            // showErrorMessage, requestPhoto, requestSmsCode, startApp or other callbacks, most of
            // which hide the overlay again.
            showLoading()
            clearInputsErrors()
            return@setOnClickListener presenter.submit(
                SignUpPresenter.SignUpData(
                    viewAs<TextInputEditText>(R.id.txtInputName)!!.text.toString(),
                    viewAs<TextInputEditText>(R.id.txtInputMotherName)!!.text.toString(),
                    viewAs<TextInputEditText>(R.id.txtInputEmail)!!.text.toString(),
                    viewAs<TextInputEditText>(R.id.txtInputConfirmEmail)!!.text.toString(),
                    viewAs<TextInputEditText>(R.id.txtPasswordInput)!!.text.toString(),
                    viewAs<TextInputEditText>(R.id.txtInputConfirmPassword)!!.text.toString(),
                    MaskUtils.unmask(viewAs<TextInputEditText>(R.id.txtPhoneInput)!!.text.toString()),
                    MaskUtils.unmask(viewAs<TextInputEditText>(R.id.txtCpfInput)!!.text.toString()),
                    viewAs<AutoCompleteTextView>(R.id.txtCity)!!.text.toString(),
                    viewAs<AutoCompleteTextView>(R.id.txtStates)!!.text.toString(),
                    viewAs<CheckBox>(R.id.chxTerms)!!.isChecked,
                    viewAs<TextInputEditText>(R.id.txtInputReferrer)!!.text.toString(),
                    viewAs<AutoCompleteTextView>(R.id.txtGender)!!.text.toString()
                )
            )
        }

        // On focus change
        viewAs<TextInputEditText>(R.id.txtInputEmail)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtInputEmail)!!
                .setHint(if (isFocus) getString(R.string.sign_up_type_your_email_hint) else "")
        }
        // Like the email listener above, each of these shows its hint only while the field is
        // focused and clears it on blur.
        viewAs<TextInputEditText>(R.id.txtInputName)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtInputName)!!
                .setHint(if (isFocus) getString(R.string.sign_up_type_your_name_hint) else "")
        }
        viewAs<TextInputEditText>(R.id.txtInputMotherName)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtInputMotherName)!!
                .setHint(if (isFocus) getString(R.string.sign_up_type_mother_name_hint) else "")
        }
        viewAs<TextInputEditText>(R.id.txtInputReferrer)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtInputReferrer)!!
                .setHint(if (isFocus) getString(R.string.fragment_sign_up_referrer) else "")
        }
        viewAs<TextInputEditText>(R.id.txtPhoneInput)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtPhoneInput)!!
                .setHint(if (isFocus) getString(R.string.sign_up_type_your_phone_number_hint) else "")
        }
        viewAs<TextInputEditText>(R.id.txtCpfInput)!!.setOnFocusChangeListener { _, isFocus ->
            viewAs<TextInputEditText>(R.id.txtCpfInput)!!
                .setHint(if (isFocus) getString(R.string.sign_up_insert_cpf_hint) else "")
        }
        // Gaining focus opens the picker and disables the date layout, so it can't open again
        // until a date is set or the dialog is cancelled.
        viewAs<TextInputEditText>(R.id.date)!!.setOnFocusChangeListener { view, isFocus ->
            if (isFocus) {
                viewAs<TextInputLayout>(R.id.txtDate)!!.isEnabled = false
                showDatePicker(view)
            } else viewAs<TextInputEditText>(R.id.date)!!.setHint("")
        }
        // Focus listeners fire only when focus changes, so a tap on a date field that is already
        // focused needs this click path to reopen the picker.
        viewAs<TextInputEditText>(R.id.date)!!.setOnClickListener {
            if (it.isFocusable) {
                viewAs<TextInputLayout>(R.id.txtDate)!!.isEnabled = false
                showDatePicker(it)
            }
        }
        viewAs<AutoCompleteTextView>(R.id.txtCity)!!.setOnItemClickListener { adapterView, _, position, _ ->
            viewAs<TextInputLayout>(R.id.txtLayoutCity)!!.setErrorEnabled(false)
            // The adapter holds plain strings, so the picked city is passed on as the String at
            // that position.
            presenter.selectCity(adapterView.adapter.getItem(position) as String)
        }
        viewAs<AutoCompleteTextView>(R.id.txtStates)!!.setOnItemClickListener { adapterView, _, position, _ ->
            viewAs<AutoCompleteTextView>(R.id.txtCity)!!.setAdapter(null)
            viewAs<AutoCompleteTextView>(R.id.txtCity)!!.setText("")
            viewAs<View>(R.id.txtLayoutCity)!!.visible()
            viewAs<TextInputLayout>(R.id.txtLayoutCity)!!.isEnabled = false
            viewAs<TextInputLayout>(R.id.termsStates)!!.setErrorEnabled(false)
            presenter.selectState(adapterView.adapter.getItem(position) as String)
        }
    }

    /**
     * The picker opens on today's date. Calendar months are 0-based: picking 5 March 1990 calls
     * set(1990, 2, 5), and the field shows "05/03/1990". The time of day stays the moment the
     * picker was built, and that Date goes to the presenter.
     */
    private fun showDatePicker(view: View) {
        activity?.also { hideKeyBoard(it) }
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            view.context,
            R.style.DatePickerDialogTheme,
            DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, day: Int ->
                calendar[year, month] = day
                viewAs<TextInputEditText>(R.id.date)!!
                    .setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time))
                presenter.setBirthDate(calendar.time)
                viewAs<TextInputLayout>(R.id.txtDate)!!.isEnabled = true
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // Touching outside does not cancel the dialog. Cancelling by Back clears focus and
        // re-enables the layout, so the next focus or tap opens the picker again.
        datePickerDialog.setCanceledOnTouchOutside(false)
        datePickerDialog.setOnCancelListener {
            viewAs<TextInputEditText>(R.id.date)!!.clearFocus()
            viewAs<TextInputLayout>(R.id.txtDate)!!.isEnabled = true
        }
        datePickerDialog.show()
    }

    /**
     * Hides the overlay first. If camera permission is missing it only asks for it and stops
     * there. Otherwise a dialog that can't be cancelled asks for a photo, and its only button
     * launches PhotoActivity with PHOTO_REQUEST_CODE from the host activity.
     */
    override fun requestPhoto() {
        hideLoading()
        permissionManager?.also { manager ->
            if (manager.cameraMissingPermission) {
                manager.requestCameraPermission()
            } else {
                    AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setTitle(getString(R.string.dialog_title_photo_request_message))
                        .setCancelable(false)
                        .setMessage(getString(R.string.dialog_photo_request_message))
                        .setPositiveButton(R.string.dialog_photo_request_positive_label) { _: DialogInterface?, _: Int ->
                            activity?.startActivityForResult(
                                Intent(
                                    requireContext(),
                                    PhotoActivity::class.java
                                ), PHOTO_REQUEST_CODE
                            )
                        }.create().show()
            }
        }
    }

    /**
     * Clears every field error before a submit, so only the errors the presenter reports for this
     * attempt are shown. Focus also leaves the date field.
     */
    private fun clearInputsErrors() {
        viewAs<TextInputLayout>(R.id.termsEmail)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsName)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsPhone)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.txtDate)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.txtCpf)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsStates)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.txtLayoutCity)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsPassword)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsConfirmPassword)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.txtLayoutGenders)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsMotherName)!!.isErrorEnabled = false
        viewAs<TextInputLayout>(R.id.termsReferrer)!!.isErrorEnabled = false
        viewAs<TextInputEditText>(R.id.date)!!.clearFocus()
    }

    /**
     * Shows the overlay and flags the window FLAG_NOT_TOUCHABLE so no touch gets through until
     * hideLoading clears it. With no view, neither happens and the result is null.
     */
    private fun showLoading() = viewAs<RelativeLayout>(R.id.loading)?.also {
        it.visible()
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Clears the same flag showLoading set; the flag is cleared only when the overlay view exists.
     */
    private fun hideLoading() = viewAs<RelativeLayout>(R.id.loading)?.also {
        it.gone()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Hides the overlay, then maps the presenter's key to a field. The first when covers the
     * inputs whose error appears on their own layout. The second when, after the Elvis operator,
     * runs only when the first one gives null.
     */
    override fun showErrorMessage(focusInput: String, messageCode: Int) {
        hideLoading()
        when(focusInput) {
            "ERROR_NAME" -> viewAs<TextInputLayout>(R.id.termsName)
            "ERROR_EMAIL" -> viewAs<TextInputLayout>(R.id.termsEmail)
            "ERROR_PHONE" -> viewAs<TextInputLayout>(R.id.termsPhone)
            "ERROR_MOTHER_NAME" -> viewAs<TextInputLayout>(R.id.termsMotherName)
            "ERROR_BIRTH_DATE" -> viewAs<TextInputLayout>(R.id.txtDate)
            "ERROR_CPF" -> viewAs<TextInputLayout>(R.id.txtCpf)
            "ERROR_PASSWORD_CONFIRM" -> viewAs<TextInputLayout>(R.id.termsConfirmPassword)
            "ERROR_REFERRER" -> viewAs<TextInputLayout>(R.id.termsReferrer)
            "ERROR_PASSWORD" -> viewAs<TextInputLayout>(R.id.termsPassword)
            else -> null
        }?.apply {
            error = getString(messageCode)
            // Focus is not moved to the date layout, because focus reaching the date field would
            // open the picker through its focus listener.
            if (this != viewAs<View>(R.id.txtDate)) requestFocus()
        } ?: when(focusInput) {
            "ERROR_CITY" -> {
                // Only the no-cities message is shown as a toast, and the city field is then
                // hidden. Any other city code is replaced by the fixed required-city message.
                if (messageCode == R.string.fragment_sign_up_no_cities_available_message) {
                    Toast.makeText(context, getString(messageCode), Toast.LENGTH_LONG).show()
                    requireView().findViewById<View>(R.id.txtLayoutCity).also { it.gone() }
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.txtLayoutCity)
                        .setError(
                            getString(R.string.fragment_sign_up_required_select_a_city)
                        )
                }
            }
            "ERROR_STATES" -> {
                // A state error also hides the city field, because cities depend on the chosen
                // state.
                viewAs<TextInputLayout>(R.id.termsStates)!!.setError(getString(messageCode))
                requireView().findViewById<View>(R.id.txtLayoutCity).also { it.gone() }
            }
            "ERROR_GENDER" -> viewAs<TextInputLayout>(R.id.txtLayoutGenders)!!.setError(getString(messageCode))
            "ERROR_TERMS" -> {
                // The terms checkbox has no layout to carry an error, so a long toast is used.
                // Keys that no branch names change nothing beyond hiding the overlay.
                context?.apply {
                    Toast.makeText(this, getString(messageCode), Toast.LENGTH_LONG).show()
                }
            } else -> null
        }
    }

    /**
     * A null argument leaves its field as it is. A provided email is locked, while a provided name
     * stays editable.
     */
    override fun showFacebookData(name: String?, email: String?) {
        name?.also { viewAs<TextInputEditText>(R.id.txtInputName)!!.setText(it) }
        email?.also {
            viewAs<TextInputEditText>(R.id.txtInputEmail)!!.apply {
                setText(it)
                isEnabled = false
            }
        }
    }

    override fun showMotherNameInput() {
        viewAs<TextInputLayout>(R.id.termsMotherName)?.visible()
    }

    override fun showReferrerInput() {
        viewAs<TextInputLayout>(R.id.termsReferrer)?.visible()
    }

    /**
     * Shows a dialog that can't be cancelled. OK starts SmsActivity with the phone text as typed,
     * mask characters included, and "register"; the result comes back to onActivityResult under
     * SMS_REQUEST_CODE. The negative button only hides the overlay.
     */
    override fun requestSmsCode() {
        context?.also {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.fragment_sign_up_sms_dialog_title))
                .setCancelable(false)
                .setMessage(getString(R.string.fragment_sign_up_sms_dialog_message))
                .setPositiveButton(R.string.utils_bt_ok) { _: DialogInterface?, _: Int ->
                    startActivityForResult(
                        SmsActivity.getIntent(
                            it, viewAs<TextInputEditText>(R.id.txtPhoneInput)!!.text
                                .toString(), "register"
                        ), SMS_REQUEST_CODE
                    )
                }.setNegativeButton(
                    R.string.fragment_sign_up_sms_cancel_dialog_negative_label
                ) { _: DialogInterface?, _: Int ->
                    hideLoading()
                }.create().show()
        }
    }

    override fun showDateInput() {
        viewAs<View>(R.id.txtDate)!!.visible()
    }

    override fun showCpfInput() {
        viewAs<View>(R.id.txtCpf)!!.visible()
    }

    /**
     * Each non-empty URL turns its label into a link that opens the URL in a viewer. With both,
     * the text is privacy, " e ", then use; with only one, that one is used; with neither, only
     * the accept text is shown.
     */
    override fun showTerms(termsUseUrl: String, termsPrivacyUrl: String) {
        context?.isValid {
            var termsPrivacy: CharSequence? = null;
            if (termsPrivacyUrl.isNotEmpty()) {
                termsPrivacy = TextUtilsApp.setLinkInText(
                    "privacy",
                    getText(R.string.fragment_sign_up_terms_privacy_label) as SpannedString,
                    it,
                    termsPrivacyUrl,
                    object : TextUtilsApp.LinkOnClickListener {
                        override fun onClick(url: String) {
                            startActivity(
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(url)
                                }
                            )
                        }
                    }
                )
            }
            var termsUse: CharSequence? = null;
            if (termsUseUrl.isNotEmpty()) {
                termsUse = TextUtilsApp.setLinkInText(
                    "use",
                    getText(R.string.fragment_sign_up_terms_use_label) as SpannedString,
                    it,
                    termsUseUrl,
                    object : TextUtilsApp.LinkOnClickListener {
                        override fun onClick(url: String) {
                            startActivity(
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(url)
                                }
                            )
                        }
                    }
                )
            }
            var link: CharSequence? = termsPrivacy
            // The privacy part is tested with isNullOrBlank, so a label that ends up blank also
            // falls back to the use link alone.
            if (termsPrivacy.isNullOrBlank() && termsUse != null) {
                link = termsUse
            } else if (termsUse != null) {
                link = TextUtils.concat(termsPrivacy, " e ", termsUse)
            }
            viewAs<TextView>(R.id.textCheckTerms)?.run {
                text = TextUtils.concat(getString(R.string.sign_up_accept_terms) + " ", link ?: "")
                // Without LinkMovementMethod the link spans would show but would not react to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                visible()
            }
            viewAs<LinearLayout>(R.id.linearCheckTerms)?.visible()
        }
    }

    override fun showGenders(listOfGenders: List<String>) {
        context?.apply {
            // Setting the key listener to null blocks typing, so a gender can only be chosen from
            // the list.
            viewAs<AutoCompleteTextView>(R.id.txtGender)!!.setKeyListener(null)
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listOfGenders)
            viewAs<AutoCompleteTextView>(R.id.txtGender)!!.setAdapter(adapter)
            viewAs<View>(R.id.txtLayoutGenders)!!.visible()
        }
    }

    /**
     * With no notification id the main screen opens. Otherwise NotificationActivity opens with the
     * id in "alert". Both use CLEAR_TOP, and the host activity is then finished.
     */
    override fun startApp(notificationId: String?) {
        context?.isValid {
            if (notificationId == null) startActivity(Intent(it, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
            else startActivity(Intent(it, NotificationActivity::class.java).apply {
                putExtra("alert", notificationId)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            hideLoading()
            activity?.finish()
        }
    }

    override fun showMessage(messageCode: Int) {
        hideLoading()
        context?.apply { Toast.makeText(this, getString(messageCode), Toast.LENGTH_LONG).show() }
    }

    override fun showCities(listCities: List<String>) {
        context?.apply {
            viewAs<TextInputLayout>(R.id.txtLayoutCity)!!.isEnabled = true
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listCities)
            viewAs<AutoCompleteTextView>(R.id.txtCity)!!.setAdapter(adapter)
        }
    }

    override fun showStates(listStates: List<String>) {
        context?.apply {
            ArrayAdapter(this, android.R.layout.simple_list_item_1, listStates).also {
                viewAs<AutoCompleteTextView>(R.id.txtStates)!!.setAdapter(it)
            }
        }
    }

    /**
     * Builds the dialog only when none is showing. It can't be dismissed, and its OK button goes
     * on to startApp with the same id.
     */
    override fun showLockedRegistrationAlert(notificationId: String?) {
        context?.isValid {
            if (alertDialog?.isShowing != true) {
                alertDialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.locked_register_title))
                    .setMessage(getString(R.string.locked_register_subtitle))
                    .setPositiveButton(getString(R.string.master_ok)) { _: DialogInterface?, _: Int ->
                        startApp(notificationId)
                    }.setCancelable(false)
                    .show()
            }
        }
    }

    override fun hideCityFields() {
        viewAs<TextInputLayout>(R.id.termsStates)?.also { it.gone() }
        viewAs<TextInputLayout>(R.id.txtLayoutCity)?.also { it.gone() }
    }

    /**
     * Runs only while the fragment is visible. The date uses the same "dd/MM/yyyy" pattern as the
     * picker; format gets the epoch millis from Date.time, which DateFormat accepts as a Number. A
     * restored city also makes the city field visible.
     */
    override fun restoreState(date: Date?, state: String?, cityName: String?) {
        if (isVisible) {
            date?.also {
                viewAs<TextInputEditText>(R.id.date)!!.setText(
                    SimpleDateFormat(
                        "dd/MM/yyyy", Locale.getDefault()
                    ).format(it.time)
                )
            }
            state?.also { viewAs<AutoCompleteTextView>(R.id.txtStates)!!.apply { setText(it) } }
            cityName?.also { cityName ->
                viewAs<View>(R.id.txtLayoutCity)!!.apply {
                    visible()
                    viewAs<AutoCompleteTextView>(R.id.txtCity)!!.apply {
                        setText(cityName)
                        clearFocus()
                    }
                }
            }
            activity?.also { hideKeyBoard(it) }
        }
    }

    /**
     * The code is ignored; this reuses the SMS confirmation dialog.
     */
    override fun showPhoneScreen(code: String?) = requestSmsCode()

    override fun showCodeScreen(code: String?) {
        hideLoading()
    }

    override fun refresh() {
        hideLoading()
    }

    /**
     * Only the phone is used: a non-null phone goes to onPhoneConfirmed with the overlay shown,
     * and email and code are ignored.
     */
    override fun submitSignUp(email: String?, phone: String?, code: String?) {
        showLoading()
        phone?.let { presenter.onPhoneConfirmed(it) }
    }

    companion object {
        const val TAG = "SignUpFragment"

        /**
         * These values tell the two activity results apart in onActivityResult.
         */
        private const val PHOTO_REQUEST_CODE = 1
        private const val SMS_REQUEST_CODE = 2
    }
}
