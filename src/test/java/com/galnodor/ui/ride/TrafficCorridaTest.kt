package com.galnodor.ui.ride

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galnodor.services.ForegroundService
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.mobapps.client.fly.R
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import android.app.AlertDialog
import android.content.DialogInterface
import com.galnodor.ui.ridecancel.CancelRideActivity
import java.util.concurrent.TimeUnit

/** J28 (and J47's upload trigger) against the local Parse Server and RabbitMQ: a ride of Ana accepted by Carlos. */
@RunWith(RobolectricTestRunner::class)
class TrafficCorridaTest {

    @After
    fun logOut() = ParseUser.logOut()

    private fun newRide(): ParseObject {
        ParseUser.logIn("11999990000", "fly-ana-123")
        return ParseObject.create("Corrida").apply {
            put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
            put("taxista", ParseObject.createWithoutData("Taxista", "DrvFly0001"))
            put("servico", ParseObject.createWithoutData("Servico", "SrvMoto001"))
            put("metodo_pagamento", ParseObject.createWithoutData("MetodosPagamento", "KKmNHsKvow"))
            put("city", ParseObject.createWithoutData("Cidade", "CidSaoPaul"))
            put("status", ParseObject.createWithoutData("StatusCorrida", "vuPNvd4AHz"))
            put("origem", ParseGeoPoint(-23.5503, -46.6339))
            put("destino_corrida_atual", JSONArray("[[-23.5614,-46.6559]]"))
            put("codigo", "T" + System.nanoTime())
            save()
        }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(150) { if (!cond()) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } }
        assertTrue(what, cond())
    }

    @Test
    fun cancellingSavesTheCancelledStatusAndOpensTheJustification() {
        val ride = newRide()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TrafficCorrida::class.java,
            Intent(app, TrafficCorrida::class.java).putExtra("idCorrida", ride.objectId)).setup().get()
        waitFor("driver card") { activity.findViewById<TextView>(R.id.nomeTaxista).text.isNotBlank() }

        activity.findViewById<TextView>(R.id.cancelar_button).performClick()
        for (title in listOf(R.string.traffic_race_cancel_question, R.string.traffic_race_cancel_question_two)) {
            val text = app.getString(title)
            waitFor(text) { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title.toString() == text } == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        var next: Intent? = null
        waitFor("cancel screen") { next = next ?: shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(CancelRideActivity::class.java.name, next!!.component!!.className)
        assertEquals("EpPJexDAQe", ParseObject.createWithoutData("Corrida", ride.objectId).fetch<ParseObject>().getParseObject("status")!!.objectId)
    }
}
