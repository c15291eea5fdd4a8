package com.galnodor.ui.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.galnodor.Ids.ViewIds
import com.galnodor.ui.signInAna
import com.galnodor.ui.signOut
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    @After
    fun tearDown() = signOut()

    @Test
    fun showsCopiesAndSharesTheReferralCode() {
        signInAna()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ShareActivity::class.java,
            ShareActivity.getIntent(app).putExtra("REFERRAL_MESSAGE", "Indique e ganhe")).setup().get()

        assertEquals("CliFly0001", activity.findViewById<TextView>(ViewIds.clientIdText).text.toString())
        assertEquals("Indique e ganhe", activity.findViewById<TextView>(ViewIds.referralMessageText).text.toString())

        activity.findViewById<TextView>(ViewIds.copyButton).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("CliFly0001", clip.getItemAt(0).text.toString())

        activity.findViewById<android.view.View>(ViewIds.shareCard).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("CliFly0001"))
    }
}
