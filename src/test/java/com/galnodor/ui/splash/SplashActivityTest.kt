package com.galnodor.ui.splash

import android.app.Activity
import android.content.Intent
import com.galnodor.MobAppsApplication
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.utils.Constants
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The launcher's routing, against the local Parse Server and its seed data.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun logOut() {
        ParseUser.logOut()
        app.passengerPrefs.setRideInProgress(false)
    }

    @Test
    fun withoutUserOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val next = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInUserWithRideInProgressResumesTheRide() {
        ParseUser.logIn("11999990000", "fly-ana-123")
        // As TrafficCorrida records a ride it shows.
        app.passengerPrefs.setLastRideId("RideFly001")
        app.passengerPrefs.setRideInProgress(true)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val next = nextStarted(splash)
        assertEquals(TrafficCorrida::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra(Constants.EXTRA_RESUME_RIDE, false))
        assertEquals("CliFly0001", app.passengerPrefs.clientId)
    }

    private fun nextStarted(activity: Activity): Intent {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no screen was opened")
    }
}
