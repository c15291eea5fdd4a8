package com.galnodor.ui.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.Ids
import com.galnodor.MobAppsApplication
import com.galnodor.R.id as ViewIds
import com.galnodor.config.CardBrand
import com.galnodor.core.ClientManager
import com.galnodor.models.Client
import com.galnodor.models.PaymentMethod
import com.galnodor.ui.wallet.addCard.AddCardActivity
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import com.galnodor.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.text.NumberFormat

/** The wallet against the local Parse Server: Bruno (CliFly0002) has a Wallet of 25.50 and card CardBruno1. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val prefs get() = app.passengerPrefs

    @Before
    fun logIn() = runBlocking {
        ParseUser.logIn("11988880000", "fly-bruno-123")
        ClientManager.initialize()
        app.appConfigCloud.refreshConfig()
        prefs.setPaymentMethodActive(PaymentMethod.MONEY)
    }

    @After
    fun restoreCards() = runBlocking {
        val client = ClientManager.getInstance().getCurrentClient()!!.fetch<Client>()
        client.setCards(client.getCards().filter { it.id == "CardBruno1" }.onEach { it.isDefault = 1 }.toMutableList())
        client.save()
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    // As ConfirmarActivity.openMethodPayment opens it.
    private fun open() = Robolectric.buildActivity(WalletActivity::class.java,
        Intent(app, WalletActivity::class.java).putExtra("lat", -23.5505).putExtra("lng", -46.6333).putExtra("backToSelect", true)).setup()

    private fun waitFor(what: () -> Boolean) = assertTrue(waitUntil(done = what))

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun cards(a: Activity) = a.findViewById<RecyclerView>(ViewIds.cardsRecyclerView)

    @Test
    fun listsCityMethodsAndBalanceAndSavesTheChoiceForTheRide() {
        val wallet = open().get()
        waitFor { !wallet.shown(ViewIds.paymentMethodsLoading) }
        listOf(ViewIds.pixLayout, ViewIds.moneyLayout, ViewIds.debitCardLayout, ViewIds.creditCardLayout).forEach { assertTrue(wallet.shown(it)) }
        assertFalse(wallet.shown(ViewIds.voucherLayout)) // voucher only for company clients
        waitFor { wallet.findViewById<TextView>(ViewIds.balanceText).text == NumberFormat.getCurrencyInstance().format(25.5) }

        wallet.findViewById<View>(ViewIds.methodCreditCard).performClick()

        assertEquals(PaymentMethod.CREDIT_CARD, prefs.paymentMethodActive) // what ConfirmarActivity reads back
        assertTrue(wallet.isFinishing)
        assertTrue(shadowOf(wallet).resultIntent.getBooleanExtra(WalletActivity.PAYMENT_CHANGE, false))
    }

    @Test
    fun aCitysListGetsOnlyItsMethodsAfterAllActiveWereLoaded() = runBlocking {
        PaymentMethod.getAllActivePayments()
        val campinas = listOf(PaymentMethod.MONEY, PaymentMethod.PIX, PaymentMethod.CREDIT_CARD)
        assertEquals(campinas.toSet(), PaymentMethod.getPaymentMethodsByIds(campinas).map { it.objectId }.toSet())
    }

    @Test
    fun creditsSwitchNeedsABalanceAboveTheCashbackMinimum() {
        prefs.setPaymentCredits(false)
        app.appConfigCloud.cashbackMinimum = 30.0
        val wallet = open().get()
        val switch = wallet.findViewById<SwitchCompat>(ViewIds.paymentCreditsSwitch)
        waitFor { wallet.findViewById<TextView>(ViewIds.balanceText).text == NumberFormat.getCurrencyInstance().format(25.5) }
        switch.performClick()
        assertFalse(switch.isChecked)
        assertFalse(prefs.paymentCredits)
        assertTrue(ShadowToast.getTextOfLatestToast().contains(NumberFormat.getCurrencyInstance().format(30.0)))

        app.appConfigCloud.cashbackMinimum = 10.0
        switch.performClick()
        assertTrue(prefs.paymentCredits)
    }

    @Test
    fun addsACardThroughThePageAndMakesItTheDefault() = runBlocking {
        val controller = open()
        val wallet = controller.get()
        waitFor { cards(wallet).adapter?.itemCount == 1 }
        wallet.findViewById<View>(ViewIds.addCardButton).performClick()
        val started = shadowOf(wallet).nextStartedActivity
        val addCard = Robolectric.buildActivity(AddCardActivity::class.java, started).setup().get()
        val web = addCard.findViewById<WebView>(Ids.ViewIds.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        val url = Uri(shadowOf(web).lastLoadedUrl)
        assertTrue(url.raw.startsWith("http://127.0.0.1:1337/public/bank-account-register.html?&clientId=CliFly0002"))

        // What the page does on submit (the WebView runs no script here): registerCard, then Android.finish().
        assertTrue(get(url.raw).contains("/parse/functions/registerCard"))
        val last = "%04d".format((System.nanoTime() % 10000)).let { luhn("555555555555$it") }
        post("http://127.0.0.1:1337/parse/functions/registerCard", url.q("appId"), url.q("sessionToken"),
            """{"clientId":"${url.q("clientId")}","ownerName":"Bruno Lima","number":"$last","expirationMonth":"12","expirationYear":"2099","cvv":"123"}""")
        (shadowOf(web).getJavascriptInterface("Android") as AddCardActivity.WebAppInterface).finish()
        waitFor { addCard.isFinishing }

        controller.pause().resume()
        waitFor { cards(wallet).adapter?.itemCount == 2 }
        val list = cards(wallet)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.mobapps.client.fly.R.id.cardContainer).performClick()
        waitFor { prefs.paymentMethodActive == PaymentMethod.PAY_IN_APP }
        val saved = ClientManager.getInstance().getCurrentClient()!!.fetch<Client>().getCards()
        assertEquals(listOf(0, 1), saved.map { it.isDefault })
        assertEquals(saved[1].id, prefs.creditCard)
        assertEquals(last.takeLast(4), prefs.creditCardNumber)
    }

    @Test
    fun withPaymentOffTheCardsAreNotLoaded() {
        app.appConfigCloud.paymentEnabled = false
        val wallet = open().get()
        waitFor { !wallet.shown(ViewIds.paymentMethodsLoading) }
        Thread.sleep(500); ShadowLooper.idleMainLooper()
        assertFalse(wallet.shown(ViewIds.cardsLayout))
    }

    @Test
    fun cardBrandFromTheLeadingDigits() {
        assertEquals(CardBrand.VISA, CardBrand.fromNumber("4111 1111"))
        assertEquals(CardBrand.MASTERCARD, CardBrand.fromNumber("5500"))
        assertEquals(CardBrand.MASTERCARD, CardBrand.fromNumber("2221-00"))
        assertNull(CardBrand.fromNumber("3782"))
        assertNull(CardBrand.fromNumber(""))
        assertNull(CardBrand.fromNumber(null))
    }

    private class Uri(val raw: String) {
        fun q(k: String) = android.net.Uri.parse(raw).getQueryParameter(k)!!
    }

    private fun luhn(body: String): String =
        body + (0..9).first { d -> (body + d).reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { x -> if (x > 9) x - 9 else x } else it } }.sum() % 10 == 0 }

    private fun get(u: String) = (URL(u).openConnection() as HttpURLConnection).inputStream.bufferedReader().readText()

    private fun post(u: String, appId: String, token: String, body: String) {
        val c = URL(u).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        mapOf("Content-Type" to "application/json", "X-Parse-Application-Id" to appId, "X-Parse-Client-Key" to "fly-client",
            "X-Parse-Session-Token" to token).forEach { (k, v) -> c.setRequestProperty(k, v) }
        c.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, c.responseCode)
    }
}
