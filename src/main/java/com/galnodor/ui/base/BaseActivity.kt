package com.galnodor.ui.base

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnodor.MobAppsApplication
import com.mobapps.client.fly.R

/**
 * The screens' common base: the application's state, the toolbar and short messages.
 */
abstract class BaseActivity : AppCompatActivity() {

    val mobAppsApplication: MobAppsApplication
        get() = application as MobAppsApplication

    fun getApp(): MobAppsApplication = mobAppsApplication

    fun getAppState(): MobAppsApplication = mobAppsApplication

    open fun showToast(@StringRes message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    open fun showErrorMessage(@StringRes message: Int) = showToast(message)

    open fun showMessage(@StringRes message: Int) = showToast(message)

    /**
     * Makes the layout's toolbar (id toolbar) the action bar, then lets the screen set up its
     * views.
     */
    open fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        onInitViews()
    }

    open fun onInitViews() {}

    fun setToolbarTitle(@StringRes title: Int) {
        supportActionBar?.setTitle(title) ?: setTitle(title)
    }

    fun enableBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    open fun noOp() {}
}
