package com.galnodor.ui.configuration

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import com.mobapps.client.fly.R
import com.galnodor.ui.base.BaseActivity

/**
 * Hosts the app preferences (ConfigFragment).
 */
class ConfigActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        findViewById<AppCompatImageButton>(R.id.backPressConfig).setOnClickListener { onBackPressed() }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.configFrame, ConfigFragment.newInstance())
                .commit()
        }
    }
}
