/*
 * Shows a help form as a web page for one ride, and returns to the main screen when that page asks
 * to finish. onCreate reads the ride id, title resource, question type and ride details from the
 * launching intent and passes them to RideHelpWebPresenter, which calls back through
 * RideHelpWebInterface. showWebView builds the page address from the server root plus query
 * values, most of them Base64 and URL encoded. It also wires a WebViewClient that shows a loading
 * overlay while a page loads. The page's JavaScript reaches WebAppInterface, whose finish call
 * leads to showMainActivity.
 */
package com.galnodor.ui.ridehelp.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.URLEncoder
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebPresenter.RideInfo
import com.galnodor.utils.gone
import com.galnodor.utils.visible

class RideHelpWebActivity : BaseActivity(), RideHelpWebInterface {

    companion object {
        const val TAG = "RideHelpWebActivity"
    }

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val txtTitle: TextView get() = findViewById(R.id.txtTitle)
    private val btnClose: ImageButton get() = findViewById(R.id.btnClose)
    private val webView: WebView get() = findViewById(R.id.webView)
    private val progressBackgroundRideHelpWeb: RelativeLayout get() = findViewById(R.id.progressBackgroundRideHelpWeb)

    /**
     * Stays null when the intent has no rideId extra, and the presenter receives it as nullable.
     */
    private var rideId: String? = null
    private lateinit var presenter: RideHelpWebPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ride_help_web)

        val appConfigCloud = mobAppsApplication.appConfigCloud
        presenter = RideHelpWebPresenter(this, appConfigCloud)

        Log.d(TAG, "onCreate")

        intent.getStringExtra("rideId")?.let {
            rideId = it
        }
        // -1 marks a missing extra; both -1 and 0 fall back to the default title, and any other
        // value is used as a string resource id.
        val questionTitle = intent.getIntExtra("questionTitle", -1)
        val questionType = intent.getStringExtra("questionType")

        txtTitle.text = getString(R.string.activity_ride_help_title)
        val title = if (questionTitle == -1 || questionTitle == 0) getString(R.string.activity_ride_help_title) else getString(questionTitle)
        val rideInfo = intent.getParcelableExtra<RideInfo>("rideInfo")
        presenter.start(rideId, title, rideInfo, questionType)

        initViews()
    }

    private fun initViews() {
        Log.d(TAG, "initViews")

        btnClose.setOnClickListener { onBackPressed() }
    }

    // URL-safe enough for a query value: single line, no '=' padding
    private fun encodeBase64(payload: String): String {
        // The payload's UTF-8 bytes are encoded; for example "ab" becomes YWI= and loses its
        // padding to give YWI. URLEncoder then escapes any '+' or '/' as %2B or %2F.
        return URLEncoder.encode(Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP or Base64.NO_PADDING) ?: "", "UTF-8")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showWebView(sessionToken: String, rideId: String, rideInfo: RideInfo) {
        Log.d(TAG, "showWebView")

        // Server root: the API base URL without its Parse path
        val baseUrl = BuildConfig.PARSE_SERVER_URL
        // Removes every "/parse/" when one is present, otherwise every "/parse", so a base ending
        // in /parse/ or /parse yields the bare server root.
        var url = baseUrl.replace(if (baseUrl.contains("/parse/")) "/parse/" else "/parse", "")

        // rideId, sessionToken and rideDate go into the query unencoded; every other ride field
        // passes through encodeBase64 first.
        val dataToSend = "&rideId=$rideId&appPackage=com.mobapps.client.fly&sessionToken=$sessionToken&email=${encodeBase64(rideInfo.email)}&name=${encodeBase64(rideInfo.name)}&phone=${encodeBase64(rideInfo.phone)}&type=${encodeBase64(rideInfo.type)}&ownerEmail=${encodeBase64(rideInfo.ownerEmail)}&problemTitle=${encodeBase64(rideInfo.problemTitle)}&rideDate=${rideInfo.rideDate}&origin=${encodeBase64(rideInfo.origin)}&destination=${encodeBase64(rideInfo.destination)}"
        webView?.let {
            url += "/public/web/help-form.html?$dataToSend"

            it.loadUrl(url)
        }

        webView?.settings?.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showLoading()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoading()
                super.onPageFinished(view, url)
            }
        }

        // Exposes WebAppInterface to the page's JavaScript under the name Android, so the page can
        // call Android.finish().
        webView?.addJavascriptInterface(WebAppInterface(this), "Android")
    }

    private fun showLoading() {
        Log.d(TAG, "showLoading")

        progressBackgroundRideHelpWeb?.apply {
            visible()
            // Blocks touches on the whole window while the overlay shows; hideLoading clears the
            // same flag.
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // Raises the overlay above its sibling views only on API 21 and lower.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                bringToFront()
            }
        }
    }

    private fun hideLoading() {
        Log.d(TAG, "hideLoading")

        progressBackgroundRideHelpWeb?.apply {
            this.gone()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    class WebAppInterface(private val view: RideHelpWebInterface) {

        @JavascriptInterface
        fun finish() {
            Log.d(TAG, "WebAppInterface finish")

            view.showMainActivity()
        }

    }

    override fun showMainActivity() {
        Log.d(TAG, "showMainActivity")

        val i = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and this
        // activity finishes itself right after.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
        finish()
    }

}
