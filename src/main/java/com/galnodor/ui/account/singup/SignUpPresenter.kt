package com.galnodor.ui.account.singup

import com.galnodor.config.SnappyStore
import com.galnodor.core.ClientManager
import com.galnodor.core.LogManager
import com.galnodor.core.view.Presenter
import com.galnodor.data.SessionManager
import com.galnodor.models.Client
import com.galnodor.ui.account.singin.PhoneValidationResult
import com.galnodor.utils.Constants
import com.galnodor.utils.CpfValidator
import com.galnodor.utils.PasswordValidator
import com.galnodor.utils.PhoneValidator
import com.galnodor.utils.runOnMainThread
import com.mobapps.client.fly.R
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

/**
 * The sign-up form: checks the fields and the optional ones the remote config asks for, the
 * uniqueness of CPF, e-mail and phone, the SMS confirmation of the phone and the photo, then
 * creates the Parse user (username = phone) and its Cliente record.
 */
class SignUpPresenter(
    val view: SignUpViewable,
    private val store: SnappyStore,
    private val sessionManager: SessionManager
) : Presenter() {

    /** The phone's SMS confirmation: isVerified once SmsActivity confirmed it with code. */
    class PhoneInfo(var isVerified: Boolean = false, var code: String? = null)

    class Form(val info: PhoneInfo = PhoneInfo())

    data class SignUpData(
        val name: String,
        val motherName: String,
        val email: String,
        val confirmEmail: String,
        val password: String,
        val confirmPassword: String,
        val phone: String,
        val cpf: String,
        val city: String,
        val state: String,
        val terms: Boolean,
        val referrer: String,
        val gender: String
    )

    val form = Form()
    var cities: List<ParseObject> = emptyList()
    var pendingUser: ParseObject = Client()
        private set
    var password: String? = null
        private set
    var stateKeyId: String? = null
        private set

    private val config = sessionManager.configInJson
    private var states: List<ParseObject> = emptyList()
    private var selectedCity: ParseObject? = null
    private var birthDate: Date? = null
    private var photo: ByteArray? = null
    private var lastData: SignUpData? = null
    private var retrying = false

    init {
        config?.apply {
            if (motherNameIsRequired) runOnMainThread { view.showMotherNameInput() }
            if (referrerIsEnabled) runOnMainThread { view.showReferrerInput() }
            if (birthDateIsRequired) runOnMainThread { view.showDateInput() }
            if (askCpf) runOnMainThread { view.showCpfInput() }
            if (genderIsRequired) runOnMainThread { view.showGenders(genders) }
            val use = termsLink(termsUse)
            val privacy = termsLink(termsPrivacy)
            if (use.isNotEmpty() || privacy.isNotEmpty()) runOnMainThread { view.showTerms(use, privacy) }
        }
        ClientManager.getCurrentClient()?.takeIf { it.objectId == null }?.let { facebook ->
            runOnMainThread { view.showFacebookData(facebook.name, facebook.email) }
        }
        loadStates()
    }

    private fun termsLink(json: String?): String =
        json?.let { runCatching { JSONObject(it).optString("link") }.getOrNull() }.orEmpty()

    private fun loadStates() = launch {
        try {
            states = ParseQuery.getQuery<ParseObject>("Estado").orderByAscending("nome").find()
            val names = states.mapNotNull { it.getString("nome") }
            runOnMainThread { if (names.isEmpty()) view.hideCityFields() else view.showStates(names) }
        } catch (e: ParseException) {
            e.printStackTrace()
            runOnMainThread { view.hideCityFields() }
        }
    }

    fun selectState(name: String) {
        val state = states.firstOrNull { it.getString("nome") == name } ?: return
        stateKeyId = state.objectId
        selectedCity = null
        launch { LoadCitiesByStateCoroutine(state, this@SignUpPresenter).run() }
    }

    fun selectCity(name: String) {
        selectedCity = cities.firstOrNull { it.getString("nome") == name }
    }

    fun setBirthDate(date: Date) {
        birthDate = date
    }

    fun onPhotoTaken(bytes: ByteArray?) {
        if (bytes == null) {
            runOnMainThread { view.showMessage(R.string.fragment_sign_up_photo_error) }
            return
        }
        photo = bytes
        lastData?.let { submit(it) }
    }

    fun onPhoneConfirmed(phone: String) {
        form.info.isVerified = true
        lastData?.let { submit(it.copy(phone = phone)) }
    }

    /** The next submit keeps the photo, password and state held on pendingUser. */
    fun submitAgain() {
        retrying = true
    }

    fun showGenericError() {
        runOnMainThread(GenericErrorAction(this))
    }

    fun submit(data: SignUpData) {
        lastData = data
        if (!checkFields(data)) return
        launch {
            try {
                if (config?.askCpf == true && data.cpf.isNotEmpty() && checkExists(field("cpf", data.cpf))) {
                    runOnMainThread(CpfExistsAction(this@SignUpPresenter))
                    return@launch
                }
                if (checkExists(field("email", data.email))) {
                    runOnMainThread(EmailExistsAction(this@SignUpPresenter))
                    return@launch
                }
                val passenger = checkExists(field("phone", data.phone))
                val driver = !passenger && checkExists(field("phone", data.phone) + ("app" to "driver"))
                if (passenger || driver) {
                    runOnMainThread(PhoneInvalidAction(PhoneValidationResult(false, data.phone, driver), this@SignUpPresenter))
                    return@launch
                }
                if (config?.smsIntegrationIsActive == true && !form.info.isVerified) {
                    runOnMainThread(ContinueSignUpAction(this@SignUpPresenter))
                    return@launch
                }
                if (config?.photoIsRequired == true && photo == null && !retrying) {
                    runOnMainThread { view.requestPhoto() }
                    return@launch
                }
                register(data)
            } catch (e: ParseException) {
                e.printStackTrace()
                runOnMainThread(SignUpParseErrorAction(e, this@SignUpPresenter))
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread(SignUpRegisterErrorAction(this@SignUpPresenter))
            }
        }
    }

    private fun field(name: String, input: String) = mapOf("field" to name, "input" to input, "app" to "client")

    private fun checkFields(data: SignUpData): Boolean {
        val error: Pair<String, Int>? = when {
            data.name.isBlank() -> "ERROR_NAME" to R.string.activity_profile_name_invalid_message
            config?.motherNameIsRequired == true && data.motherName.isBlank() -> "ERROR_MOTHER_NAME" to R.string.sign_up_mother_name_required
            !PhoneValidator.isValidEmail(data.email) -> "ERROR_EMAIL" to R.string.activity_profile_email_invalid_message
            !data.email.trim().equals(data.confirmEmail.trim(), ignoreCase = true) -> "ERROR_EMAIL" to R.string.sign_up_emails_not_match
            !PhoneValidator.isValidPhone(data.phone) -> "ERROR_PHONE" to R.string.activity_profile_phone_invalid_message
            config?.birthDateIsRequired == true && birthDate == null -> "ERROR_BIRTH_DATE" to R.string.activity_profile_birthdate_invalid_message
            config?.askCpf == true && !CpfValidator.isValid(data.cpf) -> "ERROR_CPF" to R.string.sign_up_cpf_invalid
            config?.genderIsRequired == true && mapGender(data.gender).isEmpty() -> "ERROR_GENDER" to R.string.activity_profile_gender_invalid_message
            states.isNotEmpty() && stateKeyId == null -> "ERROR_STATES" to R.string.sign_up_state_required
            states.isNotEmpty() && cities.isNotEmpty() && selectedCity == null -> "ERROR_CITY" to R.string.fragment_sign_up_required_select_a_city
            !PasswordValidator.isValid(data.password, data.password) -> "ERROR_PASSWORD" to R.string.activity_password_recovery_low_password_message
            !PasswordValidator.isValid(data.password, data.confirmPassword) -> "ERROR_PASSWORD_CONFIRM" to R.string.activity_password_recovery_password_not_match_message
            !data.terms && termsShown(config) -> "ERROR_TERMS" to R.string.sign_up_terms_required
            else -> null
        }
        error?.let { (input, message) -> runOnMainThread { view.showErrorMessage(input, message) } }
        return error == null
    }

    private fun termsShown(config: com.galnodor.models.ConfigData?): Boolean =
        termsLink(config?.termsUse).isNotEmpty() || termsLink(config?.termsPrivacy).isNotEmpty()

    /**
     * Signs the Parse user up (username = phone) and saves its Cliente; a referrer code is kept on
     * the record.
     */
    private suspend fun register(data: SignUpData) {
        val client = (pendingUser as? Client)?.takeIf { retrying } ?: Client()
        if (retrying) {
            (client.get("PHOTO_KEY") as? ByteArray)?.let { photo = it }
            password = client.getString("PASSWORD_KEY") ?: data.password
            listOf("PHOTO_KEY", "PASSWORD_KEY", "STATE_KEY_ID").forEach { client.remove(it) }
            retrying = false
        } else {
            password = data.password
        }
        pendingUser = client
        val user = ParseUser.getCurrentUser() ?: ParseUser().apply {
            username = data.phone
            setPassword(password)
            email = data.email.trim()
            signUp()
        }
        client.setUser(user)
        client.setName(data.name.trim())
        client.setEmail(data.email.trim())
        client.setPhone(data.phone)
        if (data.motherName.isNotBlank()) client.put("nomeMae", data.motherName.trim())
        if (data.cpf.isNotEmpty()) client.put(Constants.KEY_CPF, data.cpf)
        mapGender(data.gender).takeIf { it.isNotEmpty() }?.let { client.setGender(it) }
        birthDate?.let { client.setBirthday(it) }
        selectedCity?.let { client.put("city", it) }
        if (data.referrer.isNotBlank()) client.put("referrer", data.referrer.trim())
        photo?.let { bytes ->
            val file = ParseFile("foto.jpg", bytes)
            file.save()
            client.setPhotoFile(file)
        }
        client.save()
        ClientManager.initialize()
        ClientManager.saveLocal()
        sessionManager.clientId = client.objectId
        sessionManager.userId = user.objectId
        LogManager.log("register_successful")
        val notification = config?.notificationAfterSignUp
        runOnMainThread {
            if (config?.preApproveRegistration == true) view.showLockedRegistrationAlert(notification)
            else view.startApp(notification)
        }
    }

    companion object {
        val genders = listOf("Masculino", "Feminino", "Outro")

        /**
         * True when another account already holds the value (cloud checkExists; params field,
         * input and app).
         */
        fun checkExists(params: Map<String, String>): Boolean =
            ParseCloud.callFunction<Boolean>("checkExists", params) == true

        /**
         * The stored gender for a label typed or picked by the user, or "" when it is none of
         * the listed ones.
         */
        fun mapGender(label: String): String =
            genders.firstOrNull { it.equals(label.trim(), ignoreCase = true) }.orEmpty()

        /**
         * The stored gender for the gender Facebook reports ("male", "female" or another value).
         */
        fun genderMapper(facebookGender: String): String = when (facebookGender.lowercase()) {
            "male" -> genders[0]
            "female" -> genders[1]
            else -> genders[2]
        }
    }
}
