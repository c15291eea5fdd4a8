/*
 * Hosts a web page through which the user registers a card, with an AddCardPresenter that is given
 * this activity as its view. onCreate sets the layout and title, creates the presenter and calls
 * its init. After that, the presenter drives the screen through the viewable callbacks
 * showWebView, showLoadError and onBack. The WebView loads a page from the server root and shows a
 * spinner that blocks touches while each page loads. It also exposes a JavaScript bridge named
 * "Android", whose finish call is forwarded to the presenter.
 */
package com.galnodor.ui.wallet.addCard

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.mobapps.client.fly.BuildConfig
import com.mobapps.client.fly.R
import com.galnodor.Ids.ViewIds
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.gone2
import com.galnodor.utils.runWithContext
import com.galnodor.utils.visible

class AddCardActivity : BaseActivity(), AddCardViewable {
    /**
     * Kept so that showLoadError can tell whether its earlier dialog is still on screen.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_card)
        // The safe call means a layout without a title view is simply skipped.
        findViewById<TextView>(ViewIds.titleText)?.text = getString(R.string.activity_add_card_title)

        // The presenter must be assigned before init, because reading the lateinit property
        // earlier throws.
        presenter = AddCardPresenter(this)

        Log.d(TAG, "onCreate");

        presenter.init()

        initViews()
    }

    private fun initViews() {
        Log.d(TAG, "initViews")
        findViewById<AppCompatImageButton>(ViewIds.backButton).setOnClickListener(::onBackClick)
    }

    private fun showLoading() {
        Log.d(TAG, "showLoading")
        findViewById<RelativeLayout>(ViewIds.loadingContainer)?.let { container ->
            visible(container)

            // Block touches while the page is loading
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            // On API 21 and below, the container is also moved to the top of its parent's drawing
            // order so it covers sibling views such as the WebView.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                container.bringToFront()
            }
        }
    }

    private fun hideLoading() {
        Log.d(TAG, "hideLoading")
        findViewById<RelativeLayout>(ViewIds.loadingContainer)?.let { container ->
            gone2(container)

            // Clearing the flag restores the touch input that showLoading blocked; every finished
            // page load ends up here.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Implements the viewable's back request by going straight to the superclass back handling.
     */
    override fun onBack() {
        Log.d(TAG, "onBack:")
        super.onBackPressed()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun showLoadError() {
        Log.d(TAG, "showLoadError:")
        runWithContext(this) { context ->

            alertDialog?.let { dialog ->
                if (dialog.isShowing) return@runWithContext
            }

            val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            builder.setTitle(R.string.activity_add_card_error_dialog_title)
            // Because the dialog cannot be cancelled, OK is the only way out, and it leaves the
            // screen through onBackPressed.
            builder.setCancelable(false)
            builder.setMessage(R.string.activity_add_card_error_dialog_message)
            builder.setPositiveButton(R.string.main_ok) { _, _ ->
                onBackPressed()
            }
            alertDialog = builder.create()
            alertDialog?.show()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showWebView(sessionToken: String, clientId: String) {
        Log.d(TAG, "showWebView")
        val domain = BuildConfig.PARSE_SERVER_URL
        // Strip the Parse mount path to get the server root
        val finalDomain = domain.replace(if (domain.contains("/parse/")) "/parse/" else "/parse", "")

        val application = BuildConfig.PARSE_APP_ID
        // The page receives the client id, the Parse app id and the session token as query
        // parameters.
        val urlParams = "&clientId=$clientId&appId=$application&sessionToken=${sessionToken}"

        var url = "$finalDomain/public/bank-account-register.html?$urlParams"

        findViewById<WebView>(ViewIds.webView).webChromeClient = WebChromeClient()
        findViewById<WebView>(ViewIds.webView)?.settings?.javaScriptEnabled = true
        // Page scripts reach the bridge through the global name "Android", for example by calling
        // Android.finish().
        findViewById<WebView>(ViewIds.webView)?.addJavascriptInterface(WebAppInterface(presenter), "Android")

        // Every navigation toggles the overlay: a page start shows it and blocks touches, and the
        // page's finish hides it again.
        findViewById<WebView>(ViewIds.webView).webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showLoading()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoading()
                super.onPageFinished(view, url)
            }
        }
        findViewById<WebView>(ViewIds.webView)?.loadUrl(url)
    }

    companion object {
        const val TAG = "AddCardActivity"
    }

    private lateinit var presenter: AddCardPresenter

    class WebAppInterface(private val presenter: AddCardPresenter) {
        @JavascriptInterface
        fun finish() {
            Log.d(TAG, "WebAppInterface finish")
            presenter.onBack()
        }
    }
}
