package com.galnodor.ui.ridehelp

import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R.id as ViewIds
import com.galnodor.config.RideStatusFactory
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import com.galnodor.ui.waitUntil
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideHelpActivityTest {

    private val info = RideHelpWebPresenter.RideInfo("RideFly001", "ana@fly.test", "Ana", "11999990000",
        "suporte@fly.test", "1700000000000", "Praça da Sé", "MASP")

    private fun open(status: String?) = Robolectric.buildActivity(RideHelpActivity::class.java,
        RideHelpActivity.newIntent(RuntimeEnvironment.getApplication(), "RideFly001", info, status)).setup().get()

    private fun questions(activity: RideHelpActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(ViewIds.questionsList)
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun aQuestionOpensTheWebHelpPageForTheRide() {
        val activity = open(RideStatusFactory.STATUS_FINISHED)
        questions(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val web = shadowOf(activity).nextStartedActivity
        assertEquals(RideHelpWebActivity::class.java.name, web.component!!.className)
        assertEquals("RideFly001", web.getStringExtra("rideId"))
        assertTrue(web.getStringExtra("questionType")!!.isNotEmpty())

        signInAna()
        val page = Robolectric.buildActivity(RideHelpWebActivity::class.java, web).setup().get()
        val url = shadowOf(page.findViewById<WebView>(com.galnodor.R.id.webView)).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1") && url.contains("/public/web/help-form.html?&rideId=RideFly001&"))
        signOut()
    }

    @Test
    fun theCancellationFeeQuestionShowsOnlyForThatStatus() {
        val withFee = questions(open(RideStatusFactory.CANCELLATION_FEE_STATUS)).adapter!!.itemCount
        val without = questions(open(RideStatusFactory.STATUS_FINISHED)).adapter!!.itemCount
        assertEquals(withFee - 1, without)
    }
}
