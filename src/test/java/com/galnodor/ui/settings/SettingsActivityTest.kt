package com.galnodor.ui.settings

import android.content.Intent
import android.view.View
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.Ids.ViewIds
import com.galnodor.MobAppsApplication
import com.galnodor.config.AppConfig
import com.galnodor.ui.configuration.ConfigActivity
import com.galnodor.ui.configuration.ConfigFragment
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun tearDown() = signOut()

    @Test
    fun theSoundSwitchAndTheStoredSettingAgree() {
        app.sessionManager.setActiveSoundNotification(false)
        val activity = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is ConfigFragment } as ConfigFragment
        val switch = fragment.findPreference<SwitchPreferenceCompat>("activeSoundNotification")!!
        assertFalse(switch.isChecked)

        val list = fragment.listView as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(switch.isChecked)
        assertTrue(app.sessionManager.isActiveSoundNotification)
    }

    @Test
    fun termsAndPrivacyCardsOpenTheConfiguredPages() {
        signInAna()
        AppConfig.getInstance(app).refreshConfig()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val terms = settings.findViewById<View>(ViewIds.settingsTerms)
        assertTrue(terms.isShown && settings.findViewById<View>(ViewIds.settingsPrivacy).isShown)

        terms.performClick()
        assertEquals("http://127.0.0.1:1337/public/termos.html", shadowOf(settings).nextStartedActivity.dataString)
    }
}
