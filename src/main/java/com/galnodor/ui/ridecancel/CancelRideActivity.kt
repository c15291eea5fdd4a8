/*
 * Shows a web page where the client justifies a ride cancellation, then returns to the main
 * screen. onCreate clears the app's notifications and passes the intent's ride id to the
 * presenter. The presenter calls back showWebView with the session token, or shows an error and
 * calls showMainActivity. The page loads in a WebView with JavaScript on, and a loading overlay
 * covers it while pages load. The page ends the flow by calling finish on the object exposed as
 * "Android", which leads to the same exit as back and up navigation.
 */
package com.galnodor.ui.ridecancel

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.gone2
import com.galnodor.utils.visible

class CancelRideActivity : BaseActivity(), CancelRideViewable {

    /**
     * The presenter keeps this activity as its view, so its callbacks land on the methods below.
     */
    private val presenter = CancelRidePresenter(this)

    override fun showMessage(messageCode: Int) {
        Toast.makeText(this, messageCode, Toast.LENGTH_LONG).show()
    }

    /**
     * The touch-blocking flag set here stays on until hideLayout clears it, so the two calls must
     * come in pairs.
     */
    private fun showLayout() {

        val rlWebViewContainer = findViewById<RelativeLayout>(com.galnodor.R.id.loading_layout)

        rlWebViewContainer?.let {
            visible(rlWebViewContainer)

            // Block touches while the page is loading
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            // On API 21 and lower, bringToFront raises the overlay above its siblings in the
            // layout's drawing order.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                rlWebViewContainer.bringToFront()
            }

        }
    }

    private fun hideLayout() {

        val rlWebViewContainer = findViewById<RelativeLayout>(com.galnodor.R.id.loading_layout)

        rlWebViewContainer?.let {
            gone2(rlWebViewContainer)

            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showWebView(sessionToken: String, rideId: String) {

        // The "/parse" segment is removed from the server URL, so a base ending in "/parse/" or
        // "/parse" becomes the bare host and the page path below joins with a single slash.
        var parseUrl = BuildConfig.PARSE_SERVER_URL
        if (!parseUrl.contains("/parse/"))
            parseUrl = parseUrl.replace("/parse", "")
        else
            parseUrl = parseUrl.replace("/parse/", "")

        // The ride id, client type, package and session token go to the page as query parameters.
        val url =
            "$parseUrl/public/web/justification-cancel.html?" +
                    "&rideId=$rideId&type=client&appPackage=com.mobapps.client.fly&sessionToken=$sessionToken"

        findViewById<WebView>(com.galnodor.R.id.web_view)?.loadUrl(url)

        val webSettings: WebSettings? = findViewById<WebView>(com.galnodor.R.id.web_view)?.settings
        webSettings?.apply {
            javaScriptEnabled = true
        }

        // The client is attached after loadUrl, and its page start and finish callbacks show and
        // hide the overlay.
        findViewById<WebView>(com.galnodor.R.id.web_view).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showLayout()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLayout()
                super.onPageFinished(view, url)
            }
        }
        // Page scripts reach CancelRideWebInterface under the name "Android", for example by
        // calling Android.finish().
        findViewById<WebView>(com.galnodor.R.id.web_view)?.addJavascriptInterface(
                CancelRideWebInterface(this),
                "Android"
        )

    }

    override fun showMainActivity() {
        val mIntent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP, any activities above an existing MainActivity in the task are removed,
        // and finish also closes this screen.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(mIntent)
        finish()
    }

    /**
     * Back leads to the main screen, not to the previous screen.
     */
    override fun onBackPressed() {
        showMainActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cancelou_activity)
        super.setToolbarTitle(R.string.canceled_label_activity)

        super.enableBackButton()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        // Without a ride id, nothing is requested and the web view stays empty.
        val rideId = intent.getStringExtra("rideId")
        if (rideId != null) {
            presenter.requestInfo(rideId)
        }
    }

    /**
     * The toolbar up arrow enabled above takes the same path as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    class CancelRideWebInterface(private val view: CancelRideViewable) {

        /**
         * The page calls this when the justification is done.
         */
        @JavascriptInterface
        fun finish() {
            Log.d(com.galnodor.ui.ridecancel.CancelRideActivity.Companion.TAG, "WebAppInterface finish")

            view.showMainActivity()
        }

    }

    companion object {
        const val TAG = "CancelRideActivity"
    }
}
