package com.galnodor.ui.main

import android.location.Address
import com.galnodor.MobAppsApplication
import com.galnodor.config.AppConfig
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.City
import com.parse.ParseUser
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * MainPresenter's rules, with a view that records what it is asked to show, against the local
 * Parse Server and its seed data.
 */
@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val calls = CopyOnWriteArrayList<String>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainViewable::class.java)) { _, method, args ->
        calls.add(method.name + (args?.joinToString(",", "(", ")") ?: "()")); null
    } as MainViewable
    private val presenter by lazy { MainPresenter(view, AppConfig.getInstance(app), app.passengerPrefs) }

    @After
    fun reset() {
        ParseUser.logOut()
        app.passengerPrefs.setSearchingDriver(false)
        app.passengerPrefs.setRideInProgress(false)
    }

    private fun waitFor(call: String): List<String> {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (calls.any { it.startsWith(call) }) return calls
            Thread.sleep(50)
        }
        throw AssertionError("$call never came; got $calls")
    }

    @Test
    fun noStoredOrAnEqualVersionAsksForNoUpdate() {
        presenter.checkAppVersion("pkg", 197)
        app.passengerPrefs.setUpdateAppVersion("197")
        presenter.checkAppVersion("pkg", 197)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun shortcutsNeedASignedInPassenger() {
        presenter.openFastRace()
        presenter.openDestinySearch()
        presenter.openQrCodeScan()
        presenter.openFavorite(FavoriteAddress(destinationAddress = "Av. Paulista", destinationLat = -23.56, destinationLng = -46.65))
        assertEquals(List(4) { "showLoginActivity()" }, calls)

        calls.clear()
        ParseUser.logIn("11999990000", "fly-ana-123")
        presenter.openFastRace()
        presenter.openQrCodeScan()
        assertEquals(listOf("openRequestRideView(null)", "startQrCodeScan()"), calls)
    }

    @Test
    fun resumeReopensAPendingRequestBeforeARideInProgress() {
        app.passengerPrefs.setRideInProgress(true)
        app.passengerPrefs.setSearchingDriver(true)
        presenter.onResume()
        waitFor("showRideRequestActivity")

        app.passengerPrefs.setSearchingDriver(false)
        presenter.onResume()
        waitFor("showRideInProgressActivity")
    }

    @Test
    fun aManualOriginOutsideEveryCityIsRefused() {
        presenter.updateOriginAddress(Address(Locale.getDefault()), -23.5505, -46.6333, "", true)
        waitFor("showOriginAddress")
        repeat(100) { if (app.passengerPrefs.actualCityId != "CidSaoPaul") Thread.sleep(50) }
        assertEquals("CidSaoPaul", app.passengerPrefs.actualCityId)

        presenter.updateOriginAddress(Address(Locale.getDefault()), 0.0, 0.0, "", true)
        waitFor("showDialogCityInvalid")
        assertEquals("no values of São Paulo stay for a point in no city", null, City.configsDriver)
    }
}
