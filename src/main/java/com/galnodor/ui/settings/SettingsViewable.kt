package com.galnodor.ui.settings

import androidx.annotation.StringRes

interface SettingsViewable {
    /**
     * Shows the confirmation-code setting.
     */
    fun setViewConfig()

    /**
     * An empty link means none is configured.
     */
    fun defineLinkTermsAndPrivacy(privacy: String, terms: String)

    fun showLoginActivity()

    fun showMessage(@StringRes message: Int)
}
