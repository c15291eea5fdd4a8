package com.galnodor.ui.riderequest

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.config.RideStatusFactory
import com.galnodor.models.Place2
import com.google.android.gms.maps.model.LatLng
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** J15, J17, J20: ConfirmarActivity opened as SearchActivity opens it (RideRequestActivity.getIntent). */
@RunWith(RobolectricTestRunner::class)
class RideRequestTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @Before
    fun logIn() {
        ParseUser.logIn("11999990000", "fly-ana-123")
        app.passengerPrefs.setClientId("CliFly0001")
    }

    @After
    fun logOut() = ParseUser.logOut()

    private fun place(name: String, lat: Double, lng: Double) = Place2().apply {
        street = name; address = name; latLng = LatLng(lat, lng)
    }

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    private fun views(v: View, id: Int): List<TextView> = when {
        v.id == id && v is TextView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it), id) }
        else -> emptyList()
    }

    private fun openEstimate(): ConfirmarActivity {
        val intent = RideRequestActivity.getIntent(app, place("Praça da Sé", -23.5503, -46.6339),
            place("MASP", -23.5614, -46.6559), null, Intent())
        val activity = Robolectric.buildActivity(ConfirmarActivity::class.java, intent).setup().get()
        until { views(activity.window.decorView, R.id.labelService).isNotEmpty() }
        return activity
    }

    @Test
    fun fareEstimateListsServicesWithPricesOfTheRoute() {
        val activity = openEstimate()
        val labels = views(activity.window.decorView, R.id.labelService)
        val prices = views(activity.window.decorView, R.id.priceService)
        assertTrue(labels.isNotEmpty())
        assertTrue(prices.all { it.text.startsWith("R$") && it.text.toString().any { c -> c in '1'..'9' } })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnContinue).visibility)
    }

    @Test
    fun requestedRideIsSavedSearchingAndCancelledWithItsReason() {
        val activity = openEstimate()
        activity.findViewById<RecyclerView>(R.id.listServices).getChildAt(0).performClick()
        activity.findViewById<View>(R.id.btnContinue).performClick()
        activity.findViewById<View>(R.id.btnContinue).performClick()
        until { !app.passengerPrefs.lastRideId.isNullOrEmpty() }

        val ride = ParseQuery.getQuery<ParseObject>("Corrida").get(app.passengerPrefs.lastRideId)
        assertEquals(RideStatusFactory.STATUS_SEARCHING, ride.getParseObject("status")!!.objectId)
        assertEquals("CliFly0001", ride.getParseObject("cliente")!!.objectId)
        assertEquals("KKmNHsKvow", ride.getParseObject("metodo_pagamento")!!.objectId)
        assertTrue(ride.getParseObject("servico")!!.objectId.isNotEmpty())

        activity.findViewById<View>(R.id.cancelar_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        until { ride.fetch<ParseObject>().getParseObject("status")!!.objectId != RideStatusFactory.STATUS_SEARCHING }
        assertEquals(RideStatusFactory.STATUS_CANCELED, ride.getParseObject("status")!!.objectId)
    }
}
