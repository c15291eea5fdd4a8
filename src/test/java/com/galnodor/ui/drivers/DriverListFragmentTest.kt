package com.galnodor.ui.drivers

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.core.ClientManager
import com.galnodor.ui.leaveHome
import com.galnodor.ui.openHome
import com.galnodor.ui.signInAna
import com.galnodor.ui.waitUntil
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mobapps.client.fly.R
import com.parse.ParseObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverListFragmentTest {

    @After
    fun tearDown() = leaveHome()

    @Test
    fun theDrawerOpensTheDriversListsAndTheirBackButtonReturnsHome() {
        val main = openHome()

        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_drivers, 0)
        // The favourites page has loaded once its overlay is gone.
        assertTrue(waitUntil { main.findViewById<View>(com.galnodor.R.id.overlay)?.visibility == View.GONE })
        val tabs = main.findViewById<TabLayout>(com.galnodor.R.id.tabLayout)
        assertEquals(listOf("Favoritos", "Bloqueados"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        main.findViewById<View>(com.galnodor.R.id.backButton).performClick()
        assertTrue(waitUntil { main.findViewById<View>(R.id.cardSearchDestiny) != null && main.findViewById<View>(com.galnodor.R.id.tabLayout) == null })
    }

    @Test
    fun favouriteDriversAreListedAndRemoved() {
        signInAna()
        ClientManager.getCurrentClient()!!.apply {
            put("favoriteDrivers", listOf(ParseObject.createWithoutData("Taxista", "DrvFly0001")))
            save()
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = DriverListFragment().apply {
            arguments = Bundle().apply { putSerializable(DriverListFragment.TYPE, DriverListFragment.ListType.FavoriteList) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(com.galnodor.R.id.listDrivers)

        assertTrue(waitUntil { list.adapter?.itemCount == 1 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.galnodor.R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(waitUntil { ClientManager.getCurrentClient()!!.fetch<ParseObject>().getList<Any>("favoriteDrivers").isNullOrEmpty() })
        val flipper = fragment.requireView().findViewById<android.widget.ViewFlipper>(com.galnodor.R.id.flipperList)
        assertTrue(waitUntil { flipper.currentView.id == com.galnodor.R.id.noDriversAlert })
    }
}
