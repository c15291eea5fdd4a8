package com.galnodor.ui.coupons

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.R.id as ViewIds
import com.galnodor.core.ClientManager
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.ui.waitUntil
import com.mobapps.client.fly.R
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper

/** The coupons against the local Parse Server: FLY10 (active, São Paulo), MASP20 (limited to destinations), OLD5 (expired). */
@RunWith(RobolectricTestRunner::class)
class CouponsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication

    @Before
    fun logIn() = runBlocking {
        ParseUser.logIn("11999990000", "fly-ana-123")
        ClientManager.initialize()
    }

    @After
    fun logOut() {
        ParseUser.logOut()
        ClientManager.clearLocal()
    }

    private fun waitFor(what: () -> Boolean) = assertTrue(waitUntil(done = what))

    // As the wallet's coupons card opens it.
    private fun open(): CouponsActivity {
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, WalletActivity.getIntent(app)).setup().get()
        wallet.findViewById<View>(ViewIds.couponsButton).performClick()
        return Robolectric.buildActivity(CouponsActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
    }

    private fun codes(a: CouponsActivity): List<String> {
        val list = a.supportFragmentManager.fragments.filterIsInstance<CouponsListFragment>().single()
            .requireView().findViewById<RecyclerView>(ViewIds.couponsRecycler)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.couponsCode).text.toString() }
    }

    private fun submit(a: CouponsActivity, code: String): AlertDialog {
        a.findViewById<EditText>(ViewIds.codeboxEdittext).setText(code)
        a.findViewById<View>(ViewIds.codeOkButton).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun listsTheActiveCouponsAndAcceptsATypedCode() {
        val coupons = open()
        waitFor { runCatching { codes(coupons).isNotEmpty() }.getOrDefault(false) }
        assertEquals(listOf("FLY10"), codes(coupons)) // MASP20 is limited to destinations, OLD5 expired

        val dialog = submit(coupons, "fly10")
        assertEquals(app.getString(R.string.payment_valid_code), dialog.message())
        assertEquals("PromoFly10", app.passengerPrefs.couponSelected)
        assertEquals("fly10", app.passengerPrefs.couponsStorage!!.getString(0))
    }

    @Test
    fun unknownAndExpiredCodesShowTheInvalidMessage() {
        val coupons = open()
        listOf("NOPE-${System.nanoTime()}", "OLD5").forEach { code ->
            val dialog = submit(coupons, code)
            assertEquals(app.getString(R.string.activity_coupons_invalid_description), dialog.message())
            dialog.dismiss()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(null, app.passengerPrefs.couponsStorage?.takeIf { it.length() > 0 })
    }
}
