/*
 * Runs the four-digit SMS verification screen: it confirms the phone number in a dialog, asks the
 * presenter for a code, counts down three minutes and checks what the user types. The presenter
 * answers through startCounter and showResult. startCounter stores the expected code and the start
 * time, runs the timer and starts SMS retrieval. When a matching SMS arrives, onReceive fills the
 * boxes, and the text watchers then submit the code. The fields code, phone and startTime are kept
 * across recreation through the saved-state bundle, and isStarted must be true before any code is
 * checked.
 */
package com.galnodor.ui.account.sms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.AppSignatureHelper
import com.galnodor.utils.CategoryUtils
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.PhoneValidator
import com.galnodor.utils.gone
import com.galnodor.utils.isValid
import com.galnodor.utils.visible

import java.util.Calendar

class SmsActivity : BaseActivity(),
    SmsViewable,
    SmsBroadcastReceiver.OnMessageReceiver {
    companion object {
        private const val TAG = "SmsActivity"
        const val PHONE_ARG = "PHONE_ARG"
        const val CODE_KEY = "CODE_KEY"
        const val TIME_KEY = "TIME_KEY"
        const val TYPE_ARG = "TYPE_ARG"

        /**
         * Builds the launch intent with the phone to verify and the request type. getArgs reads
         * both extras back, and the type falls back to "forgotPassword" when it is absent.
         */
        fun getIntent(
            context: Context,
            phone: String,
            type: String
        ) = Intent(context, SmsActivity::class.java).apply {
            val args = Bundle()
            args.putString(PHONE_ARG, phone)
            args.putString(TYPE_ARG, type)
            putExtras(args)
        }

    }

    private lateinit var presenter: SmsPresenter
    /**
     * Expected code from the last startCounter call; 0 means no code has been issued yet, so
     * onReceive ignores every SMS until then.
     */
    private var code: Int = 0
    private var phone: String? = null
    /**
     * Moment the current countdown began. It is kept across rotation so the timer resumes instead
     * of restarting, and it is nulled on expiry or retry so the next startCounter gives a full
     * three minutes.
     */
    private var startTime: Calendar? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Gate for sendCode: true only after onCreate's first getArgs or after state restore, and
     * false again in onDestroy.
     */
    private var isStarted: Boolean = false//Control get params
    private var smsRetriever: SmsRetrieverClient? = null
    private var smsBroadCast: SmsBroadcastReceiver? = null
    private val appSignatureHelper = AppSignatureHelper(this)

    /**
     * Each view getter calls findViewById on every access, so none of them is valid before
     * setContentView in onCreate.
     */
    private val rbLoading: View? get() = findViewById(R.id.rbLoading)
    private val tvNumber: TextView get() = findViewById(R.id.tvNumber)
    private val tvCounter: TextView? get() = findViewById(R.id.tvCounter)
    private val tvResend: TextView get() = findViewById(R.id.tvResend)
    private val csSend: View get() = findViewById(R.id.csSend)
    private val txtCode01: TextInputEditText get() = findViewById(R.id.txtCode01)
    private val txtCode02: TextInputEditText get() = findViewById(R.id.txtCode02)
    private val txtCode03: TextInputEditText get() = findViewById(R.id.txtCode03)
    private val txtCode04: TextInputEditText get() = findViewById(R.id.txtCode04)
    private val txtCode01Wrapper: TextInputLayout get() = findViewById(R.id.txtCode01Wrapper)
    private val txtCode02Wrapper: TextInputLayout get() = findViewById(R.id.txtCode02Wrapper)
    private val txtCode03Wrapper: TextInputLayout get() = findViewById(R.id.txtCode03Wrapper)
    private val txtCode04Wrapper: TextInputLayout get() = findViewById(R.id.txtCode04Wrapper)

    /**
     * Restores touch input that showLoading blocked; nothing happens if the layout has no
     * rbLoading view.
     */
    private fun hideLoading() {
        rbLoading?.let {
            gone(it)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun showLoading() {
        rbLoading?.let {
            visible(it)
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while a request is in
            // flight, so the user cannot edit or submit twice.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    private fun clearErrors() {
        txtCode01Wrapper.isErrorEnabled = false
        txtCode02Wrapper.isErrorEnabled = false
        txtCode03Wrapper.isErrorEnabled = false
        txtCode04Wrapper.isErrorEnabled = false
    }

    private fun clearInputs() {
        txtCode01?.text?.clear()
        txtCode02?.text?.clear()
        txtCode03?.text?.clear()
        txtCode04?.text?.clear()
    }

    /**
     * Shows the number-confirmation dialog. Confirming with a valid number clears the code boxes
     * and requests a new code for the unmasked number. Cancelling ends the activity with
     * RESULT_CANCELED.
     */
    private fun confirmNumberDialog(phone: String, typeRequest: String) {
        clearErrors()
        val dialogView = layoutInflater.inflate(R.layout.dialog_phone_sms, null, false)
        val edtNumber: TextInputEditText = dialogView.findViewById(R.id.txtPhoneInput)
        val edtNumberWrapper: TextInputLayout = dialogView.findViewById(R.id.txtPhone)
        edtNumber.setText(phone)
        // The mask formats input as the user types, so the text holds punctuation; it is stripped
        // with MaskUtils.unmask before it reaches the presenter.
        edtNumber.addTextChangedListener(MaskUtils.createMaskWatcher(edtNumber, "(##) #####-####"))
        edtNumber.apply {
            setOnFocusChangeListener { i, hasFocus ->
                if (hasFocus) {
                    hint = getString(R.string.sign_up_type_your_phone_number_hint)
                } else {
                    hint = ""
                }
            }
        }
        val confirmDialog = AlertDialog.Builder(
            this@SmsActivity,
            R.style.AlertDialogTheme
        )
            .setView(dialogView)
            .setCancelable(false)
            .setTitle(getString(R.string.sms_activity_dialog_confirm_number_title))
            .setPositiveButton(R.string.master_ok, null)
            .setNegativeButton(
                R.string.fragment_sign_up_sms_cancel_dialog_negative_label
            ) { _,
              _ ->
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            .create()
        confirmDialog.show()

        // getButton only returns the button once the dialog is shown, which is why this runs after
        // show().
        confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // Length is measured on the masked text, so the limit of 8 includes mask characters;
            // PhoneValidator decides the rest.
            if (edtNumber.text.isNullOrBlank() || edtNumber.length() < 8 ||
                !PhoneValidator.isValidPhone(edtNumber.text.toString())
            ) {
                edtNumberWrapper.error =
                    getString(R.string.sms_activity_dialog_confirm_number_phone_invalid)
                return@setOnClickListener
            }
            showLoading()
            edtNumberWrapper.isErrorEnabled = false
            clearInputs()
            this.phone = edtNumber.text.toString()
            // Here phone is the method parameter, which shadows the field. The label is rewritten
            // only when the user edited the number, for example from the argument "(11)
            // 91234-5678" to "(11) 98765-4321".
            if (phone != this.phone) {
                tvNumber.text =
                    getString(
                        R.string.sms_activity_number_send_message,
                        this.phone
                    )
            }
            presenter.requestCode(
                MaskUtils.unmask(edtNumber.text.toString()),
                typeRequest,
                appSignatureHelper.getAppSignatures()[0]
            )
            confirmDialog.dismiss()
        }
    }

    /**
     * Reads the launch extras and opens the confirmation dialog with the original argument phone,
     * even when it is called again on retry. A missing bundle or phone cancels the activity.
     */
    private fun getArgs() {
        //Load default send message
        intent?.extras?.let {
            val typeRequest = it.getString(TYPE_ARG, "forgotPassword")
            it.getString(PHONE_ARG)?.let { phone ->
                tvNumber.text = getString(R.string.sms_activity_number_send_message, phone)
                confirmNumberDialog(phone, typeRequest)
            } ?: run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        } ?: run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Each box moves focus forward when it gets a character and back when it is cleared. Whichever
     * box completes the set of four submits via sendCode. Focus movement does not depend on the
     * box order the user typed in.
     */
    private fun initListeners() {
        txtCode01.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                when {
                    validCode() -> sendCode()
                    // An empty first box has nowhere to move back to, so focus stays put.
                    txtCode01.length() == 0 -> {
                    }
                    else -> txtCode02.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //Nothing
            }
        })
        txtCode02.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                when {
                    validCode() -> sendCode()
                    txtCode02.length() > 0 -> txtCode03.requestFocus()
                    else -> txtCode01.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //Nothing
            }
        })
        txtCode03.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                when {
                    validCode() -> sendCode()
                    txtCode03.length() > 0 -> txtCode04.requestFocus()
                    else -> txtCode02.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //Nothing
            }
        })
        txtCode04.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                when {
                    // Any edit to the last box that leaves some box empty, including clearing this
                    // box, marks all four boxes and shows the invalid-code toast.
                    validCode() -> sendCode()
                    else -> showError()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //Nothing
            }
        })
        csSend.setOnClickListener {
            if (validCode()) {
                sendCode()
            } else {
                showError()
            }
        }
        // Resending is left to the presenter; its reply arrives through startCounter or showResult
        // like the first request.
        tvResend.setOnClickListener {
            presenter.resendCode()
        }
    }

    private fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow)
        title = "SMS"
        // The label starts at the full three minutes; onTick later writes minutes and seconds
        // without zero padding.
        tvCounter?.text = getString(R.string.sms_activity_counter_message, "03:00")
        rbLoading?.let {
            gone(it)
            // bringToFront keeps the loading overlay above its siblings on Lollipop and older.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                it.bringToFront()
            }
        }
    }

    /**
     * Does nothing until a phone is confirmed and isStarted is set. It joins the four boxes into
     * one string ("" forces string concatenation) and sends it with the expected code and start
     * time so the presenter can check both match and expiry.
     */
    private fun sendCode() {
        phone?.let {
            if (isStarted) {
                showLoading()
                clearErrors()
                presenter.checkCode(
                    "" + txtCode01.text + txtCode02.text + txtCode03.text + txtCode04.text,
                    code,
                    startTime,
                    MaskUtils.unmask(it)
                )
            }
        }
    }

    /**
     * Returns RESULT_OK with the number last confirmed in the dialog and the issued code. If
     * either the argument phone or the confirmed phone is null, no result is set and the screen
     * stays open.
     */
    private fun sendResult() {
        Log.d(TAG, "sendResult: phone:$phone")
        intent?.let { intent ->
            intent.extras?.let {
                it.getString(PHONE_ARG)?.let { argPhone ->
                    this.phone?.let { lastPhone ->
                        val backIntent = Intent()
                        val backPhone = if (argPhone != lastPhone) lastPhone else argPhone
                        backIntent.putExtra(PHONE_ARG, backPhone)
                        backIntent.putExtra(CODE_KEY, code)
                        setResult(Activity.RESULT_OK, backIntent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Called after each successful code request and on state restore. Timing worked example: after
     * a rotation 40 s into the countdown, timePast is 40000 and the timer runs 140000 ms. The
     * first tick reads 140 s, so min = 2 and sec = 20, shown as "2:20", while 65000 ms would show
     * "1:5".
     */
    override fun startCounter(code: Int) {
        hideLoading()
        this.code = code
        if (startTime == null) {
            this.startTime = Calendar.getInstance()
        }
        val timePast = startTime?.let {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis - it.timeInMillis
        } ?: run {
            0L
        }
        // Cancelling first keeps a single countdown alive when a resend or restore calls this
        // again.
        countDownTimer?.cancel()
        // If 180 s or more have already passed, the duration is zero or negative and
        // CountDownTimer finishes immediately, which shows the expiry dialog.
        countDownTimer = object : CountDownTimer(180000 - timePast, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val sec = (millisUntilFinished / 1000) % 60
                val min = (millisUntilFinished / 1000) / 60
                tvCounter?.text =
                        getString(R.string.sms_activity_counter_message, "$min:$sec")
            }

            override fun onFinish() {
                showDialogTryAgain(
                    R.string.sms_activity_dialog_counter_title,
                    R.string.sms_activity_dialog_counter_finish_time_message
                )
            }
        }.apply {
            start()
        }
        this.smsRetriever?.let {
            it.startSmsRetriever()?.let { task ->
                task.addOnSuccessListener { o: Void? ->
                    Log.d(TAG, "addOnSuccessListener start Success!")
                    // The receiver is created once and reused. It is registered on the application
                    // context, so onDestroy must unregister it or it would outlive the activity.
                    if (smsBroadCast == null)
                        smsBroadCast = SmsBroadcastReceiver(this)
                    val intentFilter = IntentFilter().apply {
                        addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                    }
                    // From API 33 a runtime-registered receiver must declare its export state; it
                    // is exported because the SMS_RETRIEVED broadcast comes from Play services,
                    // not from this app.
                    if (Build.VERSION.SDK_INT >= 33) applicationContext.registerReceiver(smsBroadCast, intentFilter, Context.RECEIVER_EXPORTED)
                    else applicationContext.registerReceiver(smsBroadCast, intentFilter)
                }.addOnFailureListener { e ->
                    Log.d(TAG, "SmsRetrievalResult start failed. error:${e.message}")
                }
            }
        }
    }

    override fun sendWhatsAppMessage(number: String) {
        Log.d(TAG, "sendWhatsAppMessage: number=$number")
        this.isValid {
            CategoryUtils.openWhatsApp(it as Activity, number, null)
        }
    }

    override fun sendEmail(email: String) {
        Log.d(TAG, "sendEmail: email=$email")
        this.isValid {
            CategoryUtils.openEmail(it as Activity, email)
        }
    }

    /**
     * Maps the presenter's result string to a UI reaction; any string not listed here is treated
     * as a wrong code.
     */
    override fun showResult(result: String, messageCode: Int) {
        hideLoading()
        when (result) {
            "SEND_FAIL" -> {
                showDialogTryAgain(
                    R.string.sms_activity_send_code_error_dialog_title,
                    messageCode,
                    R.string.sms_activity_send_code_positive_label_dialog,
                    R.string.sms_activity_send_code_negative_label_dialog
                )
            }
            "TIME_EXPIRATION" -> {
                // Clearing the start time makes the next startCounter begin a fresh three-minute
                // window.
                startTime = null
                showDialogTryAgain(
                    R.string.sms_activity_code_expiration_dialog_title,
                    messageCode
                )
            }
            "RESULT_SUCCESS" -> {
                sendResult()
            }
            "PHONE_INVALID" -> {
                Toast.makeText(this, getString(messageCode), Toast.LENGTH_LONG).show()
                // After the toast, getArgs reopens the confirmation dialog so the user can correct
                // the number.
                getArgs()
            }
            else -> {
                showError()
            }
        }
    }

    /**
     * Blocks the screen with a non-cancelable dialog. A label of -1 selects the default OK or
     * Cancel text. Retrying resets the timer origin and reruns getArgs, which asks for the number
     * again; declining cancels the activity.
     */
    private fun showDialogTryAgain(
        title: Int,
        message: Int,
        positiveLabel: Int = -1,
        negativeLabel: Int = -1
    ) {
        this.isValid {
            tvCounter?.text = getString(R.string.sms_activity_counter_message, "03:00")
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(title))
                .setMessage(getString(message))
                .setCancelable(false)
                .setPositiveButton(
                    if (positiveLabel == -1) R.string.master_ok else positiveLabel
                ) { _, _ ->
                    startTime = null
                    getArgs()
                }
                .setNegativeButton(
                    if (negativeLabel == -1) R.string.label_cancel else negativeLabel
                ) { _, _ ->
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                .create()
                .show()
        }
    }

    private fun showError() {
        // The "-" message only switches each box into its error state; the toast carries the real
        // text, and clearErrors undoes it.
        txtCode01Wrapper.error = "-"
        txtCode02Wrapper.error = "-"
        txtCode03Wrapper.error = "-"
        txtCode04Wrapper.error = "-"
        Toast.makeText(this, getString(R.string.sms_activity_code_invalid), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Only checks that no box is empty; the content of the boxes is judged by the presenter.
     */
    private fun validCode(): Boolean {
        return txtCode01.length() != 0 &&
                txtCode02.length() != 0 &&
                txtCode03.length() != 0 &&
                txtCode04.length() != 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms)
        // The presenter is created after setContentView and before the views and listeners are set
        // up, since its callbacks touch those views.
        presenter = SmsPresenter(this, (application as MobAppsApplication).appConfigCloud)
        initView()
        initListeners()
        this.smsRetriever = SmsRetriever.getClient(this)
        // On recreation the dialog is not shown again; onRestoreInstanceState restores the phone,
        // code and start time and resumes the counter instead.
        if (savedInstanceState == null) {
            getArgs()
            isStarted = true
        }
    }

    override fun onDestroy() {
        // Clearing isStarted first stops late text-watcher events from submitting a code while the
        // activity is being torn down.
        isStarted = false
        countDownTimer?.cancel()
        smsBroadCast?.let {
            applicationContext.unregisterReceiver(it)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d(TAG, "onRestoreInstanceState:")
        Log.d(TAG, "-->$savedInstanceState")
        clearErrors()
        // Any failure while restoring is printed and skipped, and isStarted is still set below, so
        // the screen stays usable with whatever was restored.
        try {
            if (savedInstanceState.containsKey(TIME_KEY)) {
                startTime = savedInstanceState.getSerializable(TIME_KEY) as Calendar?
            }
            if (savedInstanceState.containsKey(CODE_KEY)) {
                code = savedInstanceState.getInt(CODE_KEY)
            }
            if (savedInstanceState.containsKey(PHONE_ARG)) {
                phone = savedInstanceState.getString(PHONE_ARG)
                tvNumber.text = getString(R.string.sms_activity_number_send_message, phone)
            }
            // Restarting the counter with the saved startTime continues the remaining time rather
            // than a new three minutes, and it restarts SMS retrieval.
            startCounter(code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isStarted = true
        Log.d(TAG, "Code-->$code")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState:")
        Log.d(TAG, "Code-->$code")
        outState.putInt(CODE_KEY, code)
        outState.putString(PHONE_ARG, phone)
        // Calendar is Serializable, which lets startTime travel in the bundle; a null value is
        // stored when no countdown has begun.
        outState.putSerializable(TIME_KEY, startTime)
        super.onSaveInstanceState(outState)
    }

    /**
     * Auto-fill runs only when a code was issued and the SMS text contains its digits. Example:
     * code 4821 puts 4, 8, 2 and 1 into the boxes in order. Each setText fires the watchers, so
     * filling the fourth box submits the code without a tap.
     */
    override fun onReceive(message: String?) {
        if (code != 0 && !message.isNullOrBlank() && message.contains(code.toString())) {
            if (!this.isFinishing) {
                code.toString().apply {
                    txtCode01?.setText(this[0].toString())
                    txtCode02?.setText(this[1].toString())
                    txtCode03?.setText(this[2].toString())
                    txtCode04?.setText(this[3].toString())
                }
            }
        }
    }
}
