package com.galnodor.ui.account

import android.widget.EditText
import com.galnodor.MobAppsApplication
import com.galnodor.config.SnappyStore
import com.galnodor.ui.account.singin.SignInPresenter
import com.galnodor.ui.account.singin.SignInViewable
import com.galnodor.ui.account.singup.SignUpParseErrorAction
import com.galnodor.ui.account.singup.SignUpPresenter
import com.galnodor.ui.account.singup.SignUpViewable
import com.galnodor.utils.CpfValidator
import com.galnodor.utils.MaskUtils
import com.mobapps.client.fly.R
import com.parse.ParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The rules the account jobs rest on: CPF digits, masks, gender mapping and Parse error codes. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    /** A view that records each call as "name(args)". */
    private inline fun <reified T> recorder(calls: MutableList<String>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            calls += "${m.name}(${args?.joinToString().orEmpty()})"; null
        } as T

    @Test
    fun cpfCheckDigits() {
        assertTrue(CpfValidator.isValid("529.982.247-25"))
        assertTrue(CpfValidator.isValid("52998224725"))
        assertFalse(CpfValidator.isValid("529.982.247-26"))
        assertFalse(CpfValidator.isValid("111.111.111-11"))
        assertFalse(CpfValidator.isValid("5299822472"))
    }

    @Test
    fun phoneAndCpfMasks() {
        val field = EditText(app)
        field.addTextChangedListener(MaskUtils.createMaskWatcher(field, "(##) #####-####"))
        field.setText("119999900001")
        assertEquals("(11) 99999-0000", field.text.toString())
        val cpf = EditText(app)
        cpf.addTextChangedListener(MaskUtils.createMaskWatcher(cpf, "###.###.###-##"))
        cpf.setText("52998224725")
        assertEquals("529.982.247-25", cpf.text.toString())
        assertEquals("11999990000", MaskUtils.unmask("(11) 99999-0000"))
    }

    @Test
    fun genderLabelsAndFacebookGenders() {
        assertEquals("Feminino", SignUpPresenter.mapGender(" feminino "))
        assertEquals("", SignUpPresenter.mapGender("F"))
        assertEquals("Masculino", SignUpPresenter.genderMapper("MALE"))
        assertEquals("Feminino", SignUpPresenter.genderMapper("female"))
        assertEquals("Outro", SignUpPresenter.genderMapper("custom"))
    }

    @Test
    fun signInErrorCodes() {
        val calls = mutableListOf<String>()
        val presenter = SignInPresenter(recorder<SignInViewable>(calls), app.sessionManager)
        SignInPresenter.LoginErrorAction(ParseException(141, "empty"), presenter)()
        SignInPresenter.LoginErrorAction(ParseException(100, "offline"), presenter)()
        SignInPresenter.LoginErrorHandler(ParseException(ParseException.OBJECT_NOT_FOUND, "bad"), presenter)()
        SignInPresenter.LoginErrorHandler(ParseException(209, "session"), presenter)()
        val connection = R.string.fragment_sign_connection_error_message
        assertEquals(listOf("showEmptyField()", "showError($connection)",
            "showFieldError(ERROR_PASSWORD, ${R.string.fragment_sign_in_password_invalid})", "showError($connection)"), calls)
    }

    @Test
    fun signUpErrorCodes() {
        val calls = mutableListOf<String>()
        val presenter = SignUpPresenter(recorder<SignUpViewable>(calls), SnappyStore.getInstance(app), app.sessionManager)
        calls.clear()
        SignUpParseErrorAction(ParseException(121, "invalid key"), presenter)()
        assertEquals(listOf("showMessage(${R.string.sign_up_cant_finish_signup})"), calls)
    }
}
