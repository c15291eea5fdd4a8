package com.galnodor.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.galnodor.MobAppsApplication
import com.galnodor.ui.offMain
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.mobapps.client.fly.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The onboarding spotlight on the search screen, shown only before the first ride. */
@RunWith(RobolectricTestRunner::class)
class SearchSpotlightTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun tearDown() = signOut()

    private fun open(): Activity = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(app, SearchActivity::class.java).putExtra("viewType", "SAMPLE_HERE_MAPS")
            .putExtra("lat", -23.5505).putExtra("lng", -46.6333)).setup().get()

    /** The steps are posted with a delay and animated, so the looper's clock is moved on first. */
    private fun Activity.closeButtonAfter(ms: Long): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        return window.decorView.findViewById(R.id.close_spotlight)
    }

    @Test
    fun theTutorialStepShowsUntilSkippedAndNeverAfterARide() {
        signInAna()
        offMain { app.appConfigCloud.refreshConfig() } // as the start leaves it
        app.sessionManager.lastRideId = "RideFly001"
        assertNull(open().closeButtonAfter(1000))

        app.sessionManager.lastRideId = ""
        val first = open()
        val close = first.closeButtonAfter(1000)
        assertNotNull(close)
        assertTrue(app.sessionManager.isSpotlightStepShown("8"))
        close!!.performClick()
        assertNull(first.closeButtonAfter(1500))
        assertTrue(app.sessionManager.isSpotlightStepShown("2"))
    }
}
