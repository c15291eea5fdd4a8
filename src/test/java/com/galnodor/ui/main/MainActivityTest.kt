package com.galnodor.ui.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.MobAppsApplication
import com.galnodor.binding.NavHeaderMainBinding
import com.galnodor.config.AppConfig
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.Constants
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.navigation.NavigationView
import com.mobapps.client.fly.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * The home screen as the splash opens it, against the local Parse Server and its seed data.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun logOut() = signOut()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun grantLocation() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun airplaneModeBroadcastShowsAndHidesTheBanner() {
        val main = start()
        val banner = main.findViewById<View>(R.id.airplaneModeContainer)

        app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, banner.visibility)

        app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false))
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun aFixInSaoPauloShowsTheOriginAndTheNearbyDrivers() {
        grantLocation()
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val main = start()
        var map: GoogleMap? = null
        (main.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        ShadowLooper.idleMainLooper()

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -23.5505; longitude = -46.6333
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })

        // The origin marker and the two seeded Taxista rows within reach.
        val markers = waitFor("driver markers") { map!!.markers.takeIf { it.size >= 3 } }
        val positions = markers.map { it.position.latitude to it.position.longitude }
        assertTrue(positions.toString(), positions.containsAll(listOf(-23.5489 to -46.6388, -23.5614 to -46.6559)))
    }

    @Test
    fun aRideInProgressBroadcastOpensTheRideScreen() {
        val main = start()
        app.passengerPrefs.setRideInProgress(true)
        try {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(Constants.ACTION_RIDE_IN_PROGRESS))
            ShadowLooper.idleMainLooper()
            assertEquals(TrafficCorrida::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        } finally {
            app.passengerPrefs.setRideInProgress(false)
        }
    }

    @Test
    fun withoutLocationPermissionItIsRequested() {
        val main = start()

        val request = shadowOf(main as Activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    fun aNewerVersionAsksForTheUpdateAndOnlyAReminderMayWait() {
        app.passengerPrefs.setUpdateAppVersion("999")
        for ((type, canWait) in listOf("yes" to false, "reminder" to true)) {
            app.passengerPrefs.setUpdateAppType(type)
            start()

            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(app.getString(R.string.main_update_body), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            val later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            assertEquals(type, canWait, later != null && later.visibility == View.VISIBLE)
        }
    }

    @Test
    fun theDrawerShowsTheVersionAndOpensSupportMailAndTheWallet() {
        AppConfig.getInstance(app).refreshConfig()
        val main = start()

        assertEquals("Fly 3.20.3", main.findViewById<TextView>(R.id.txtVersionName).text.toString())
        main.findViewById<View>(R.id.btnActionContact).performClick()
        assertEquals("mailto:suporte@fly.example.com", shadowOf(main).nextStartedActivity?.dataString)
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_wallet, 0)
        assertEquals(WalletActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun theDrawerHeaderShowsTheSignedInPassengerAndNoMadeUpFigures() {
        val header = { main: MainActivity -> NavHeaderMainBinding.bind(main.findViewById<NavigationView>(R.id.navView).getHeaderView(0)) }
        assertEquals("Olá!", header(start()).userNameHeader.text.toString())

        signInAna()
        val ana = header(start())
        assertEquals("Ana", ana.userNameHeader.text.toString())
        assertEquals(View.GONE, (ana.ratingTextHeader.parent as View).visibility)
    }

    @Test
    fun aSignedInPassengerOpensTheSearchAndTheQrCodeRideFromHome() {
        signInAna()
        val main = start()

        main.findViewById<View>(R.id.cardSearchDestiny).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        main.findViewById<View>(R.id.qrCodeRide).performClick()
        assertEquals(QrCodeRideActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    /** Before the first ride the home screen's tutorial points a signed-in passenger at the destination search. */
    @Test
    fun theTutorialShowsTheSearchStepBeforeTheFirstRide() {
        signInAna()
        AppConfig.getInstance(app).refreshConfig()
        val main = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)) // the step is posted with a delay and animated
        assertNotNull(main.window.decorView.findViewById<View>(R.id.close_spotlight))
        assertTrue(app.sessionManager.isSpotlightStepShown("2"))
    }
}
