/*
 * Shows the user's client id, taken from the application's session manager, and lets the user copy
 * it to the clipboard or send it through the system share chooser. onCreate inflates the layout
 * and then wires the views in initViews. Both actions read the id back from the same text view
 * instead of the session, so they use whatever initViews wrote there. The back button and the
 * action bar's up arrow both go through onBackPressed.
 */
package com.galnodor.ui.share

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.mobapps.client.fly.R
import com.galnodor.Ids.ViewIds
import com.galnodor.MobAppsApplication
import com.galnodor.utils.ClipboardCopier

class ShareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_share)

        initViews()
    }

    private fun copyClientId() {
        // The id is read from the displayed text view, and toString turns the CharSequence into
        // the plain string the copier takes.
        val message = findViewById<TextView>(ViewIds.clientIdText).text
        ClipboardCopier(this).copy(message.toString(), "idClient")
    }

    private fun onShareClick(view: View) {
        shareClientId()
    }

    private fun onCopyClick(view: View) {
        copyClientId()
    }

    private fun initViews() {
        findViewById<TextView>(ViewIds.clientIdText).apply {
            val application: Application = this@ShareActivity.application
            // The cast requires the running Application to be a MobAppsApplication; any other
            // application class would throw ClassCastException here.
            text = (application as MobAppsApplication).sessionManager.clientId
        }

        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // The referral text is optional; without the extra, the text the layout defines stays as
        // it is.
        if (intent.hasExtra("REFERRAL_MESSAGE")) {
            findViewById<TextView>(ViewIds.referralMessageText)?.text = intent.getStringExtra("REFERRAL_MESSAGE")
        }

        findViewById<CardView>(ViewIds.shareCard).setOnClickListener(::onShareClick)
        findViewById<TextView>(ViewIds.copyButton).setOnClickListener(::onCopyClick)
        findViewById<ImageButton>(ViewIds.backButton).setOnClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun shareClientId() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The string resource receives three format arguments in this order: client id,
            // package name, client id again, so its placeholders must match that order.
            putExtra(Intent.EXTRA_TEXT, getString(R.string.activity_share_message_to_send, findViewById<TextView>(ViewIds.clientIdText).text, "com.mobapps.client.fly", findViewById<TextView>(ViewIds.clientIdText).text))
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, ShareActivity::class.java)
        }
    }
}
