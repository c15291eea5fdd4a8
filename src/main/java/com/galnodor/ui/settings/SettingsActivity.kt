/*
 * Settings screen that builds a SettingsPresenter from the application's cloud config and session
 * manager, lets it reveal the optional confirmation-code, privacy and terms cards, and then wires
 * the click handlers of the remaining cards. The presenter reports back only through the
 * SettingsViewable methods implemented here. Logout ends in showLoginActivity, which clears the
 * application session and replaces the whole task with the login screen.
 */
package com.galnodor.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.cardview.widget.CardView
import com.mobapps.client.fly.R
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.configuration.ConfigActivity
import com.galnodor.ui.confirmationcode.ConfirmationCodeActivity
import com.galnodor.utils.visible

class SettingsActivity : BaseActivity(), SettingsViewable {

    /**
     * Assigned in onCreate before any click handler is attached, so the handlers can always reach
     * it.
     */
    private lateinit var presenter: SettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val appConfigCloud = mobAppsApplication.appConfigCloud
        val sessionManager = mobAppsApplication.sessionManager
        presenter = SettingsPresenter(this, appConfigCloud, sessionManager)

        // Both presenter calls run synchronously and touch views, so they must stay after
        // setContentView; the visibility and handlers they set are not overwritten by initViews.
        presenter.loadViewConfigs()
        presenter.loadTermsAndPrivacy()

        initViews()
    }

    // region - Click listeners

    private fun initViews() {
        // Back arrow in the top bar
        findViewById<AppCompatImageButton>(Ids.ViewIds.buttonBack).setOnClickListener {
            onBackPressed()
        }

        // "My Profile" → ProfileActivity
        findViewById<CardView>(Ids.ViewIds.settingsProfile).setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }

        // Confirmation code → ConfirmationCodeActivity (shown by the presenter when
        // pinConfirmationCode is enabled in the config)
        findViewById<CardView>(Ids.ViewIds.settingsConfirmationCode).setOnClickListener {
            startActivity(Intent(this, ConfirmationCodeActivity::class.java))
        }

        // "App Settings" → ConfigActivity
        findViewById<CardView>(Ids.ViewIds.settingsConfig).setOnClickListener {
            startActivity(Intent(this, ConfigActivity::class.java))
        }

        // Logout
        findViewById<CardView>(Ids.ViewIds.settingsLogout).setOnClickListener {
            presenter.logout()
        }
    }

    // endregion

    override fun setViewConfig() {
        // Called only when pinConfirmationCode is true; the ?.let skips the card if the id is
        // missing from the layout.
        findViewById<CardView>(Ids.ViewIds.settingsConfirmationCode)?.let { card ->
            card.visible()
        }
    }

    override fun defineLinkTermsAndPrivacy(privacy: String, terms: String) {
        // An empty string means no link was configured, so the card keeps its layout visibility
        // and gets no click handler.
        if (privacy.isNotEmpty()) {
            findViewById<CardView>(Ids.ViewIds.settingsPrivacy).run {
                visible()
                setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacy))) }
            }
        }
        if (terms.isNotEmpty()) {
            findViewById<CardView>(Ids.ViewIds.settingsTerms).run {
                visible()
                setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(terms))) }
            }
        }
    }

    override fun showLoginActivity() {
        val app = applicationContext as MobAppsApplication?
        app?.clearSession()
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops every activity of the task, so Back from the
        // login screen cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
