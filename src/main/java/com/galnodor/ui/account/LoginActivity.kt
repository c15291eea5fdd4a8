package com.galnodor.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.galnodor.binding.ActivityLoginBinding
import com.galnodor.ui.account.singin.SignInFragment
import com.galnodor.ui.account.singup.SignUpFragment
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.mobapps.client.fly.R

/**
 * Hosts the sign-in screen and, for a phone without an account, the sign-up form.
 */
class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.loginContainer, SignInFragment())
                .commit()
        }
    }

    /**
     * The sign-up form, given the phone typed on the sign-in screen (argument "phone"); back returns
     * to sign-in.
     */
    fun showSignUp(phone: String?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.loginContainer, SignUpFragment().apply { arguments = bundleOf("phone" to phone) })
            .addToBackStack(null)
            .commit()
    }

    fun startApp() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    /**
     * SignUpFragment starts the photo screen through this activity, so its result is handed on to
     * the fragments.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
