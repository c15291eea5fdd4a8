package com.galnodor.config

import android.app.Application
import android.content.Context
import com.galnodor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassengerPrefsTest {

    private lateinit var context: Context
    private lateinit var prefs: PassengerPrefs

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        SnappyStore.instance = null
        prefs = PassengerPrefs(context)
    }

    @Test
    fun removeCouponTakesOutOnlyTheFirstMatch() {
        prefs.addCoupon("A")
        prefs.addCoupon("B")
        prefs.addCoupon("A")

        prefs.removeCoupon("A")

        val left = prefs.couponsStorage
        assertEquals(listOf("B", "A"), (0 until left.length()).map { left.getString(it) })
    }

    @Test
    fun clientIdComesFromTheStoreFirstThenThePreferences() {
        assertEquals("", prefs.clientId)

        prefs.setClientId("client1")
        assertEquals("client1", prefs.clientId)

        // An empty id is written to the store only, so the preferences still answer.
        prefs.setClientId("")
        assertEquals("client1", prefs.clientId)

        SnappyStore.getInstance(context).saveObject(KeyValueEntry(Constants.CLIENT_ID, "client2"))
        assertEquals("client2", prefs.clientId)
    }

    @Test
    fun showFlagMovesFromTheStoreToThePreferencesOnce() {
        val store = SnappyStore.getInstance(context)
        store.saveObject(KeyValueEntry(Constants.SHOW_FLAG, "true"))

        assertTrue(prefs.isShowFlag)
        assertTrue(store.getByKey(KeyValueEntry::class.java, Constants.SHOW_FLAG) == null)

        prefs.setShowFlag(false)
        assertFalse(prefs.isShowFlag)
    }

    @Test
    fun legacyCreditCardNumberBecomesTheCardKey() {
        context.getSharedPreferences("passageiroSharedPreferences", 0).edit().putInt("creditCardMain", 42).commit()

        assertEquals("42", prefs.creditCard)
        assertFalse(context.getSharedPreferences("passageiroSharedPreferences", 0).contains("creditCardMain"))
    }
}
