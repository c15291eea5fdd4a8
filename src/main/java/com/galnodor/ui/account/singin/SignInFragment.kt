package com.galnodor.ui.account.singin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.galnodor.MobAppsApplication
import com.galnodor.binding.SignInBinding
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.PhoneValidator
import com.galnodor.utils.gone
import com.galnodor.utils.visible
import com.mobapps.client.fly.R

/**
 * Sign-in by phone and password: a complete phone is checked first, an unknown one goes on to
 * sign-up, a known one asks for the password.
 */
class SignInFragment : Fragment(), SignInViewable {

    private var binding: SignInBinding? = null
    private lateinit var presenter: SignInPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SignInBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SignInPresenter(this, (requireActivity().application as MobAppsApplication).sessionManager)
        binding?.apply {
            containerLoadingSignIn.gone()
            txtPassword.gone()
            btnLogin.isEnabled = false
            txtPhoneInput.addTextChangedListener(MaskUtils.createMaskWatcher(txtPhoneInput, "(##) #####-####"))
            txtPhoneInput.doAfterTextChanged {
                txtPhone.isErrorEnabled = false
                val phone = MaskUtils.unmask(it?.toString())
                if (PhoneValidator.isValidPhone(phone) && phone != presenter.phoneNumber) {
                    showLoading()
                    presenter.checkPhone(phone)
                }
            }
            txtPasswordInput.doAfterTextChanged {
                txtPassword.isErrorEnabled = false
                presenter.setPasswordText(it?.toString().orEmpty())
            }
            btnLogin.setOnClickListener {
                showLoading()
                presenter.login()
            }
            forgetPassword.setOnClickListener {
                startActivity(ForgotPasswordActivity.newIntent(requireContext(), presenter.phoneNumber))
            }
            loginFacebook.setOnClickListener {
                showLoading()
                presenter.loginWithFacebook()
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun showLoading() {
        binding?.containerLoadingSignIn?.visible()
    }

    private fun hideLoading() {
        binding?.containerLoadingSignIn?.gone()
    }

    override fun showError(message: Int) {
        hideLoading()
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun showFieldError(field: String, message: Int) {
        hideLoading()
        binding?.apply {
            val layout = if (field == "ERROR_PASSWORD") txtPassword else txtPhone
            layout.error = getString(message)
            layout.requestFocus()
        }
    }

    override fun showEmptyField() {
        hideLoading()
        binding?.apply {
            val layout = if (txtPhoneInput.text.isNullOrEmpty()) txtPhone else txtPassword
            layout.error = getString(R.string.fragment_sign_in_required_field)
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        hideLoading()
        binding?.btnLogin?.isEnabled = enabled
    }

    override fun showSignUpScreen() {
        hideLoading()
        (activity as? LoginActivity)?.showSignUp(presenter.phoneNumber)
    }

    override fun showLoginScreen() {
        hideLoading()
        binding?.apply {
            txtPassword.visible()
            txtPasswordInput.requestFocus()
        }
    }

    override fun finishLogin() {
        hideLoading()
        (activity as? LoginActivity)?.apply {
            if (presenter.isSignUp) showSignUp(presenter.phoneNumber) else startApp()
        }
    }
}
