package com.galnodor.ui.ride

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.config.RideStatusFactory
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ChatManager
import com.galnodor.core.RideManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.services.ForegroundService
import com.galnodor.services.realtime.RealTimeService
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.confirmationcode.ConfirmationCodeActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rating.RatingActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.ui.offMain
import com.galnodor.ui.signInAna
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.chip.Chip
import com.mobapps.client.fly.R
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CompletableDeferred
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
import java.util.concurrent.TimeUnit
import com.galnodor.models.PaymentMethod

/** The ride in progress against the local Parse Server and RabbitMQ: a ride of Ana with Carlos. */
@RunWith(RobolectricTestRunner::class)
class TrafficCorridaTest {

    private val app = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun logOut() = ParseUser.logOut()

    /** A ride in [status] (K: driver arrived) as ConfirmarActivity leaves it before opening the ride screen. */
    private fun newRide(status: String = "vuPNvd4AHz", payment: String = PaymentMethod.MONEY): ParseObject {
        signInAna()
        return ParseObject.create("Corrida").apply {
            put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
            put("taxista", ParseObject.createWithoutData("Taxista", "DrvFly0001"))
            put("servico", ParseObject.createWithoutData("Servico", "SrvMoto001"))
            put("metodo_pagamento", ParseObject.createWithoutData("MetodosPagamento", payment))
            put("city", ParseObject.createWithoutData("Cidade", "CidSaoPaul"))
            put("status", ParseObject.createWithoutData("StatusCorrida", status))
            put("origem", ParseGeoPoint(-23.5503, -46.6339))
            put("destino_corrida_atual", JSONArray("[[-23.5614,-46.6559]]"))
            put("total", 12.5)
            put("codigo", "T" + System.nanoTime())
            save()
            app.passengerPrefs.lastRideId = objectId
            app.passengerPrefs.lastRideStatus = status
        }
    }

    private fun open(ride: ParseObject): TrafficCorrida = Robolectric.buildActivity(TrafficCorrida::class.java,
        Intent(app, TrafficCorrida::class.java).putExtra("idCorrida", ride.objectId)).setup().get().also { a ->
        waitFor("driver card") { a.findViewById<TextView>(R.id.nomeTaxista).text.isNotBlank() }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(150) { if (!cond()) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } }
        assertTrue(what, cond())
    }

    private fun next(from: android.app.Activity): Intent {
        var next: Intent? = null
        waitFor("next screen") { next = next ?: shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun cancellingSavesTheCancelledStatusAndOpensTheJustification() {
        val ride = newRide()
        val activity = open(ride)

        activity.findViewById<TextView>(R.id.cancelar_button).performClick()
        for (title in listOf(R.string.traffic_race_cancel_question, R.string.traffic_race_cancel_question_two)) {
            val text = app.getString(title)
            waitFor(text) { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title.toString() == text } == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals(CancelRideActivity::class.java.name, next(activity).component!!.className)
        assertEquals("EpPJexDAQe", ParseObject.createWithoutData("Corrida", ride.objectId).fetch<ParseObject>().getParseObject("status")!!.objectId)
    }

    /** The driver's app reporting its position for [ride] through the broker. */
    private fun driverAt(ride: ParseObject, lat: Double, lng: Double) = RealTimeService.getInstance().publishMessage(
        JSONObject().put(RealTimeService.ROUTING_KEY, ride.objectId + "fly").put("type", "location").put("lat", lat).put("lng", lng).put("rotation", 0.0))

    /** Starts the ride service [activity] asked for and waits until it follows [ride]; gives the screen's map. */
    private fun followedMap(activity: TrafficCorrida, ride: ParseObject): () -> GoogleMap {
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.trafficMap) as SupportMapFragment).getMapAsync { map = it }
        Robolectric.buildService(ForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("subscribed") { RealTimeService.getInstance().checkBindKey(ride.objectId + "fly") }
        return { map!! }
    }

    @Test
    fun aBrokerMessageMovesTheDriverAlongTheRouteFromTheCloud() {
        val ride = newRide("sp1JBbkfjX")
        val activity = open(ride)
        val map = followedMap(activity, ride)

        driverAt(ride, -23.5495, -46.6370)
        waitFor("route drawn") { map().polylines.any { it.points.size > 2 } }
        assertTrue(activity.findViewById<TextView>(R.id.rideTimeDistanceText).text.contains("min"))
        driverAt(ride, -23.5499, -46.6355)
        val at = FloatArray(1)
        waitFor("car moved") { map().markers.any { Location.distanceBetween(it.position.latitude, it.position.longitude, -23.5499, -46.6355, at); at[0] < 60 } }

        val db = AppRoomDatabase.getInstance(app)
        val track = { offMain { db.getTrackDao().getTrackRouteByRaceId(ride.objectId, "driverPosition") } }
        assertEquals(2, track().size)
        RideManager.getInstance().saveTrackingLog(ride.objectId, db)
        waitFor("track uploaded") { track().isEmpty() }
    }

    /** On board, with three stops still ahead, the route and the map take the first two of them. */
    @Test
    fun aBoardedRideShowsItsFirstTwoStopsOfThree() {
        val stops = listOf(-23.5530 to -46.6400, -23.5560 to -46.6450, -23.5590 to -46.6500)
        val ride = newRide(RideStatusFactory.STATUS_BOARDED).apply {
            put("waypoints", JSONArray(stops.map { JSONObject().put("name", "Parada").put("latitude", it.first).put("longitude", it.second) }))
            save()
        }
        val map = followedMap(open(ride), ride)
        driverAt(ride, -23.5503, -46.6339)
        waitFor("route drawn") { map().polylines.any { it.points.size > 2 } }
        fun markedAt(stop: Pair<Double, Double>) = map().markers.any { it.position.latitude == stop.first && it.position.longitude == stop.second }
        waitFor("second stop marked") { markedAt(stops[1]) }
        assertTrue(markedAt(stops[0]))
    }

    /** A ride service stopped at the end of a ride passes no driver position on beside the one started after it. */
    @Test
    fun aStoppedRideServiceNoLongerPassesDriverPositionsOn() {
        val ride = newRide("sp1JBbkfjX")
        open(ride)
        val started = shadowOf(app).nextStartedService
        val broker = RealTimeService.getInstance()
        var updates = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { updates++ }
        }, IntentFilter(ForegroundService.DRIVER_LOCATION_UPDATE))
        fun updatesForOnePosition(): Int {
            updates = 0
            driverAt(ride, -23.5495, -46.6370)
            waitFor("position passed on") { updates > 0 }
            Thread.sleep(500)
            ShadowLooper.idleMainLooper()
            return updates
        }

        val first = Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1)
        waitFor("subscribed") { broker.checkBindKey(ride.objectId + "fly") }
        val before = updatesForOnePosition()
        first.destroy()
        waitFor("closed") { !broker.checkBindKey(ride.objectId + "fly") }
        Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1)
        waitFor("subscribed again") { broker.checkBindKey(ride.objectId + "fly") }
        assertEquals(before, updatesForOnePosition())
    }

    @Test
    fun sentChatMessagesReachTheBrokerAndStayBesideAStoredDriverOneOnReopening() {
        ChatManager.clearChat() // as the last ride's rating screen leaves it
        val ride = newRide("sp1JBbkfjX")
        val chat = ParseObject.create("Chat").apply { // with a message stored by the driver's app
            put("corrida", ride); add("chat", mapOf("messageId" to "driver1", "mensagem" to "Oi", "time" to 1L)); save() }
        val activity = open(ride)
        val broker = RealTimeService.getInstance()
        waitFor("chat subscribed") { broker.checkBindKey(chat.objectId + "flyClient") }
        val toDriver = CompletableDeferred<JSONObject>()
        RealTimeService.registerObserver(object : RealTimeService.RealTimeObserver {
            override suspend fun onReceived(routingKey: String, json: JSONObject) {
                if (routingKey == chat.objectId + "flyDriver") toDriver.complete(json)
            }
        })
        broker.subscribe(chat.objectId + "flyDriver")

        activity.findViewById<View>(R.id.btEnviarMsg).performClick()
        val chatScreen = Robolectric.buildActivity(ChatActivity::class.java, next(activity)).setup().get()
        waitFor("messages loaded") { chatScreen.findViewById<View>(R.id.loadingMessages).visibility == View.GONE }
        chatScreen.findViewById<EditText>(R.id.editMessageView).setText("Estou na portaria")
        chatScreen.findViewById<View>(R.id.sendMessageBtn).performClick()
        waitFor("published") { toDriver.isCompleted }
        assertEquals("Estou na portaria", toDriver.getCompleted().getString("mensagem"))
        assertEquals("Estou na portaria", chat.fetch<ParseObject>().getJSONArray("chat")!!.getJSONObject(1).getString("mensagem"))
        chatScreen.findViewById<EditText>(R.id.editMessageView).setText("Desço já")
        chatScreen.findViewById<View>(R.id.sendMessageBtn).performClick()
        val list = chatScreen.findViewById<RecyclerView>(R.id.chatMessagesRecyclerView)
        waitFor("second sent") { list.adapter!!.itemCount == 3 }

        broker.publishMessage(JSONObject().put(RealTimeService.ROUTING_KEY, chat.objectId + "flyClient")
            .put("type", "chat").put("mensagem", "Chegando").put("time", System.currentTimeMillis()))
        waitFor("received shown") { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.messageText).text == "Chegando" } }

        val reopened = Robolectric.buildActivity(ChatActivity::class.java, chatScreen.intent).setup().get()
        waitFor("all three listed") { reopened.findViewById<RecyclerView>(R.id.chatMessagesRecyclerView).adapter!!.itemCount == 3 }
    }

    @Test
    fun theRatingOfAFinishedRideIsSaved() {
        val ride = newRide("49HuGlt2rr")
        val rating = Robolectric.buildActivity(RatingActivity::class.java, next(open(ride))).setup().get()
        waitFor("ride shown") { rating.findViewById<View>(R.id.scrollview).visibility == View.VISIBLE }
        rating.findViewById<RatingBar>(R.id.ratingCorrida).rating = 4f
        rating.findViewById<EditText>(R.id.opiniao).setText("Boa viagem")
        rating.findViewById<View>(R.id.btEnviar).performClick()

        var saved: ParseObject? = null
        waitFor("rating saved") { saved = ride.fetch<ParseObject>().getParseObject("avaliacao"); saved != null }
        saved!!.fetch<ParseObject>()
        assertEquals("Boa viagem", saved!!.getString("comentario"))
        assertEquals(4.0, saved!!.getDouble("avaliacao_passageiro_mototaxista"), 0.0)
    }

    @Test
    fun pixShowsTheDriversKeyAndConfirmingOpensTheRating() {
        val ride = newRide("lEHKk0ancS", PaymentMethod.PIX)
        val activity = open(ride)
        AppNotificationManager.pixNotification(app, ride.objectId, 12.5)
        val pix = Robolectric.buildActivity(PixActivity::class.java, next(activity)).setup().get()
        waitFor("pix key") { pix.findViewById<TextView>(R.id.textViewPixKey).text.toString() == "carlos.pereira@fly.example.com" }

        pix.findViewById<View>(R.id.textViewConfirmPayment).performClick()
        assertEquals(RatingActivity::class.java.name, next(pix).component!!.className)
        assertTrue(app.passengerPrefs.isCurrentRidePayment)
    }

    @Test
    fun callAndPanicDialTheDriverAnd190() {
        val activity = open(newRide("sp1JBbkfjX"))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.findViewById<View>(R.id.btCall).performClick()
        assertEquals("tel:11977776666", next(activity).data.toString())
        activity.findViewById<View>(R.id.btPanic).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("tel:190", next(activity).data.toString())
    }

    @Test
    fun theBoardingPinTurnedOnInSettingsShowsOnTheRide() {
        Robolectric.buildActivity(ConfirmationCodeActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.scConfirmationCode).performClick()
        assertTrue(app.passengerPrefs.useOfConfirmationCode)
        app.passengerPrefs.rideConfirmationCode = "4821" // what ConfirmarActivity puts on the request
        val pin = open(newRide("sp1JBbkfjX")).findViewById<Chip>(R.id.pinCode)
        assertEquals(View.VISIBLE, pin.visibility)
        assertEquals("4821", pin.text.toString())
    }
}
