/*
 * Hosts a WebView for presentation screens. bindView turns on JavaScript, DOM storage and cookies,
 * sends every navigation request to LinkHandler, and passes each console message to logcat and
 * AnalyticTracker. openUrl loads a URL into that WebView and shows it, and destroy tears it down
 * after the base view. Both look the WebView up from root each time, so they need bindView's
 * layout to be in place.
 */
package com.elberex.core.screens.presentation

import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.links.LinkHandler
import com.elberex.screens.android.screen.base.AndroidView

open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>, P : PresentationPresenter<P, Self, *, *>> : AndroidView<P>() {

    /**
     * Both collaborators come from the application's assembly when this view object is
     * constructed, not when it is bound.
     */
    private val linkHandler: LinkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)

    private val analyticTracker: AnalyticTracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    override fun bindView(view: View) {
        val webView = view.findViewById<WebView>(R.id.web_layout)

        with(webView.settings) {
            javaScriptEnabled = true
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookie control exists only from Lollipop on; older releases keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }

        webView.settings.domStorageEnabled = true

        // The two overloads cover the request-based and the older string-based callbacks; when the
        // handler returns true, the WebView does not load the link itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return linkHandler.handle(request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return linkHandler.handle(url.toString())
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                val message = String.format("%s @ %d: %s",
                        cm?.message(), cm?.lineNumber(), cm?.sourceId())
                Log.i("WebView", message)
                analyticTracker.sendError(message)
                return super.onConsoleMessage(cm)
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.screen_presentation

    fun openUrl(url: String) {
        root.findViewById<WebView>(R.id.web_layout).loadUrl(url)
        root.findViewById<WebView>(R.id.web_layout).visibility = View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
        root.findViewById<WebView>(R.id.web_layout).destroy()
    }
}
