package com.galnodor.ui.configuration

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.mobapps.client.fly.R
import com.galnodor.MobAppsApplication

class ConfigFragment : PreferenceFragmentCompat(){

    private lateinit var application: MobAppsApplication

    companion object {
        private const val TAG = "ConfigFragment"
        private const val KEY_ACTIVE_SOUND_NOTIFICATION = "activeSoundNotification"

        fun newInstance(): ConfigFragment {
            return ConfigFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate:")
        // Assumes the host's application is a MobAppsApplication, or the cast throws.
        // onPreferenceTreeClick relies on this field being set here.
        application = activity?.application as MobAppsApplication
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The switch keeps its value in the passenger settings file, the store the ride screens read.
        preferenceManager.sharedPreferencesName = "passageiroSharedPreferences"
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
        Log.d(TAG, "onCreatePreferences:")
    }

    fun noOp() {

    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        Log.d(TAG, "onPreferenceTreeClick: key=" + preference?.key)
        when (preference?.key) {
            // The switch itself writes the sound setting; flipping it here too would undo it.
            KEY_ACTIVE_SOUND_NOTIFICATION -> return true
        }
        return super.onPreferenceTreeClick(preference)
    }

}
