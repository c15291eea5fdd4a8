package com.galnodor.ui.drivers

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.core.ClientManager
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import com.parse.ParseObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverListFragmentTest {

    @After
    fun tearDown() = signOut()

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
