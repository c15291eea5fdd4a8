package com.galnodor.ui.riderequest

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.galnodor.MobAppsApplication
import com.galnodor.config.RideStatusFactory
import com.galnodor.core.ClientManager
import com.galnodor.models.Place2
import com.galnodor.ui.HostGeocoder
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.next
import com.galnodor.ui.offMain
import com.galnodor.ui.openHome
import com.galnodor.ui.signInAna
import com.galnodor.ui.leaveHome
import com.galnodor.ui.texts
import com.galnodor.ui.waitUntil
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.Constants
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.mobapps.client.fly.R
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.galnodor.models.PaymentMethod

/** The ride request against the local Parse Server: ConfirmarActivity as the home screen and the search open it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class])
class RideRequestTest {

    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @After
    fun logOut() = leaveHome()

    private lateinit var screen: ActivityController<ConfirmarActivity>

    private fun place(name: String, lat: Double, lng: Double) = Place2().apply { street = name; address = name; latLng = LatLng(lat, lng) }

    /** The fare estimate from the Praça da Sé to the MASP, as the search opens it. */
    private fun estimate(): ConfirmarActivity {
        val intent = RideRequestActivity.getIntent(app, place("Praça da Sé", -23.5503, -46.6339), place("MASP", -23.5614, -46.6559), null, Intent())
        return Robolectric.buildActivity(ConfirmarActivity::class.java, intent).setup().also { screen = it }.get().also { activity ->
            waitUntil { texts(activity.window.decorView, R.id.priceService).isNotEmpty() }
        }
    }

    /** Picks the first service, confirms the pickup and asks for the ride, past the 20 s between requests. */
    private fun request(activity: ConfirmarActivity) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
        activity.findViewById<RecyclerView>(R.id.listServices)!!.getChildAt(0).performClick()
        repeat(2) { activity.findViewById<View>(R.id.btnContinue)!!.performClick() }
    }

    /** Opens the wallet with the fare screen's view [button], lets [use] work in it, then goes back to the fare screen. */
    private fun throughWallet(activity: ConfirmarActivity, button: Int, use: (WalletActivity) -> Unit) {
        activity.findViewById<View>(button)!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, started.intent).setup().get()
        use(wallet)
        wallet.onBackPressed()
        screen.pause()
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(wallet).resultIntent)
        screen.resume()
    }

    private fun dialogTitle() = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString()

    @Test
    fun theEstimateListsTheServicesPricedForTheRoute() {
        signInAna()
        val activity = estimate()
        assertEquals(listOf("Fly Moto"), texts(activity.window.decorView, R.id.labelService))
        assertEquals(listOf("R$\u00A08,87"), texts(activity.window.decorView, R.id.priceService))
    }

    @Test
    fun aCouponForTheDestinationIsAnnouncedAndDiscountsTheFare() {
        signInAna()
        app.passengerPrefs.setPromotionCode("PromoMasp1")
        val activity = estimate()
        assertEquals(app.getString(R.string.activity_ride_request_coupon_active_title), dialogTitle())
        assertEquals(listOf("R$\u00A07,10"), texts(activity.window.decorView, R.id.priceService))
    }

    @Test
    fun aPendingDebtIsShownWithTheEstimate() {
        ParseUser.logIn("11988880000", "fly-bruno-123")
        app.sessionManager.clientId = "CliFly0002"
        estimate()
        assertEquals(app.getString(R.string.activity_confirm_pending_title), dialogTitle())
    }

    /** A coupon ended between the estimate and the request: the server refuses it (255) and the app drops it. */
    @Test
    fun aCouponEndedBeforeTheRequestIsDropped() {
        signInAna()
        app.passengerPrefs.setPromotionCode("PromoMasp1")
        val activity = estimate()
        ShadowDialog.getLatestDialog()?.dismiss()
        try {
            master("PUT", "classes/Promocao/PromoMasp1", """{"ativo":false}""")
            request(activity)
            waitUntil { app.passengerPrefs.promotionCode.isNullOrEmpty() }
            assertEquals(null, app.passengerPrefs.promotionCode?.ifEmpty { null })
        } finally {
            master("PUT", "classes/Promocao/PromoMasp1", """{"ativo":true}""")
        }
    }

    /** A code typed on the coupons screen of the wallet the fare opened reaches the fare: 10 % off R$ 8,87. */
    @Test
    fun aCouponChosenInTheWalletDiscountsTheFare() {
        signInAna()
        val activity = estimate()
        throughWallet(activity, R.id.linearMethodPay) { wallet ->
            wallet.findViewById<View>(R.id.couponsButton).performClick()
            val coupons = Robolectric.buildActivity(CouponsActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
            coupons.findViewById<EditText>(R.id.codeboxEdittext).setText("fLy10")
            coupons.findViewById<View>(R.id.codeOkButton).performClick()
            waitUntil { app.passengerPrefs.couponSelected == "PromoFly10" }
        }
        waitUntil { texts(activity.window.decorView, R.id.priceService) == listOf("R$\u00A07,98") }
        assertEquals(listOf("R$\u00A07,98"), texts(activity.window.decorView, R.id.priceService))
    }

    /** The coupon the estimate applied stays stored while the screen is only recreated, and goes when it is left. */
    @Test
    fun aCouponTheEstimateAppliedOutlivesARotationOfTheScreen() {
        signInAna()
        app.passengerPrefs.setPromotionCode("PromoMasp1")
        estimate()
        screen.recreate()
        assertEquals("PromoMasp1", app.passengerPrefs.promotionCode)
        screen.pause().stop().destroy()
        assertEquals(null, app.passengerPrefs.promotionCode?.ifEmpty { null })
    }

    /**
     * Back from the payment methods opened on the details step, Continue requests the ride with the chosen service, which
     * a driverless answer after a pause in the search still names.
     */
    @Test
    fun theServiceChosenOnTheDetailsStepOutlivesThePaymentScreenAndThePause() {
        signInAna()
        val activity = estimate()
        activity.findViewById<RecyclerView>(R.id.listServices)!!.getChildAt(0).performClick()
        activity.findViewById<View>(R.id.btnContinue)!!.performClick()
        throughWallet(activity, R.id.linearMethodPay) {}
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
        activity.findViewById<View>(R.id.btnContinue)!!.performClick()
        waitUntil { !app.passengerPrefs.lastRideId.isNullOrEmpty() }
        assertEquals(RideStatusFactory.STATUS_SEARCHING, app.passengerPrefs.lastRideStatus)

        screen.pause().resume()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("doesNotAcceptService"))
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.activity_ride_request_not_started_service_message, "Fly Moto"),
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
    }

    /** A search resumed after a force close has no service chosen; a driverless answer for the service is still shown. */
    @Test
    fun aDriverlessAnswerForTheServiceOfAResumedSearchIsShown() {
        signInAna()
        app.passengerPrefs.lastRideId = searchingRide().objectId
        val intent = Intent(app, ConfirmarActivity::class.java).putExtra(Constants.KEY_FORCE_CLOSE_RIDE, true)
        Robolectric.buildActivity(ConfirmarActivity::class.java, intent).setup()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("doesNotAcceptService"))
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(app.getString(R.string.activity_ride_request_not_started_title), dialogTitle())
    }

    /** A previous ride passed in to be requested again is saved with its destination address. */
    @Test
    fun aPreviousRideRequestedAgainKeepsItsDestinationAddress() {
        signInAna()
        val previous = ParseObject.create("Corrida").apply {
            put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
            put("servico", ParseObject.createWithoutData("Servico", "SrvMoto001"))
            put("metodo_pagamento", ParseObject.createWithoutData("MetodosPagamento", PaymentMethod.MONEY))
            put("status", ParseObject.createWithoutData("StatusCorrida", RideStatusFactory.STATUS_FINISHED))
            put("origem", com.parse.ParseGeoPoint(-23.5503, -46.6339))
            put("endereco_destino", "MASP")
            put("destino_corrida_atual", org.json.JSONArray("[[-23.5614,-46.6559]]"))
            put("codigo", "P" + System.nanoTime())
            save()
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
        Robolectric.buildActivity(ConfirmarActivity::class.java, Intent(app, ConfirmarActivity::class.java).putExtra("race", previous)).setup()
        waitUntil { !app.passengerPrefs.lastRideId.isNullOrEmpty() }
        val ride = ParseObject.createWithoutData("Corrida", app.passengerPrefs.lastRideId).fetch<ParseObject>()
        assertEquals("MASP", ride.getString("endereco_destino"))
    }

    /** A request to the local server with its master key, for what only the backend may change. */
    private fun master(method: String, path: String, body: String) =
        (URL("http://127.0.0.1:1337/parse/$path").openConnection() as HttpURLConnection).run {
            requestMethod = method; doOutput = true
            mapOf("X-Parse-Application-Id" to "fly", "X-Parse-Master-Key" to "fly-master", "Content-Type" to "application/json").forEach { (k, v) -> setRequestProperty(k, v) }
            outputStream.write(body.toByteArray())
            assertEquals(200, responseCode)
        }

    /**
     * The server refuses Bruno's request for his debt (666); with no card on the phone yet, he picks his card in the
     * wallet the debt view opens, comes back a while later and pays: the ride is requested with the service he chose.
     */
    @Test
    fun aRequestRefusedForADebtGoesOnOnceItIsPaid() {
        ParseUser.logIn("11988880000", "fly-bruno-123")
        runBlocking { ClientManager.initialize() }
        offMain { app.appConfigCloud.refreshConfig() } // as the start leaves it: payment on
        app.sessionManager.clientId = "CliFly0002"
        val activity = estimate()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        try {
            request(activity)
            waitUntil { activity.findViewById<View>(R.id.layout_debit).isShown }
            throughWallet(activity, R.id.addCardBtn) { wallet ->
                val cards = wallet.findViewById<RecyclerView>(R.id.cardsRecyclerView)
                waitUntil { (cards.adapter?.itemCount ?: 0) > 0 }
                cards.measure(0, 0); cards.layout(0, 0, 1000, 2000)
                cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardContainer).performClick()
                waitUntil { app.passengerPrefs.paymentMethodActive == PaymentMethod.PAY_IN_APP }
                ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
            }
            activity.findViewById<View>(R.id.continuar_pagamento)!!.performClick()
            waitUntil { !app.passengerPrefs.lastRideId.isNullOrEmpty() }
            val ride = ParseObject.createWithoutData("Corrida", app.passengerPrefs.lastRideId).fetch<ParseObject>()
            assertEquals("CliFly0002" to "SrvMoto001", ride.getParseObject("cliente")!!.objectId to ride.getParseObject("servico")!!.objectId)
            assertEquals(0, ParseObject.createWithoutData("Cliente", "CliFly0002").fetch<ParseObject>().getNumber("pendencia")!!.toInt())
        } finally { // the seeded debt back, for the other tests
            master("PUT", "classes/Cliente/CliFly0002", """{"pendencia":18.5}""")
        }
    }

    @Test
    fun aSessionEndedOnTheServerMeetsTheUserNotFoundErrorAndSignsOut() {
        signInAna()
        val activity = estimate()
        (URL("http://127.0.0.1:1337/parse/logout").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            mapOf("X-Parse-Application-Id" to "fly", "X-Parse-Client-Key" to "fly-client",
                "X-Parse-Session-Token" to ParseUser.getCurrentUser().sessionToken).forEach { (k, v) -> setRequestProperty(k, v) }
            assertEquals(200, responseCode)
        }
        request(activity)
        val message = app.getString(R.string.confirm_request_dialog_msg_error_user_not_find)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message.toString() } == message }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { ParseUser.getCurrentUser() == null }
        assertEquals(null, ParseUser.getCurrentUser())
    }

    private fun searchingRide() = ParseObject.create("Corrida").apply {
        put("cliente", ParseObject.createWithoutData("Cliente", "CliFly0001"))
        put("status", ParseObject.createWithoutData("StatusCorrida", RideStatusFactory.STATUS_SEARCHING))
        put("codigo", "R" + System.nanoTime())
        save()
    }

    @Test
    fun aDriverAcceptingTheSearchOpensTheRide() {
        signInAna()
        val ride = searchingRide()
        app.passengerPrefs.lastRideId = ride.objectId
        val intent = Intent(app, ConfirmarActivity::class.java).putExtra(Constants.KEY_FORCE_CLOSE_RIDE, true)
        val activity = Robolectric.buildActivity(ConfirmarActivity::class.java, intent).setup().get()
        ride.put("taxista", ParseObject.createWithoutData("Taxista", "DrvFly0001"))
        ride.put("status", ParseObject.createWithoutData("StatusCorrida", RideStatusFactory.STATUS_ACCEPTED))
        ride.save()

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("racingAccepted"))
        val opened = next(activity)!!
        assertEquals(TrafficCorrida::class.java.name to ride.objectId, opened.component!!.className to opened.getStringExtra("idCorrida"))
    }

    @Test
    fun aFastRaceFromHomeIsSavedSearchingAndCancelledWithAReason() {
        val home = openHome()
        home.findViewById<View>(R.id.fabFastRace)!!.performClick()
        val activity = Robolectric.buildActivity(ConfirmarActivity::class.java, next(home)).setup().get()
        waitUntil { texts(activity.window.decorView, R.id.labelService).isNotEmpty() }
        request(activity)
        waitUntil { !app.passengerPrefs.lastRideId.isNullOrEmpty() }

        val ride = ParseObject.createWithoutData("Corrida", app.passengerPrefs.lastRideId).fetch<ParseObject>()
        assertEquals(listOf(RideStatusFactory.STATUS_SEARCHING, "CliFly0001", PaymentMethod.MONEY, "SrvMoto001"),
            listOf("status", "cliente", "metodo_pagamento", "servico").map { ride.getParseObject(it)!!.objectId })
        assertEquals(-23.5505, ride.getParseGeoPoint("origem")!!.latitude, 1e-4)

        activity.findViewById<View>(R.id.cancelar_button)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.radioReasonOne) != null }
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.radioReasonOne)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnTextSend)!!.performClick()
        assertEquals(app.getString(R.string.dialog_reason_message_thanks), ShadowToast.getTextOfLatestToast())
        assertEquals(RideStatusFactory.STATUS_CANCELED, ride.fetch<ParseObject>().getParseObject("status")!!.objectId)
    }
}
