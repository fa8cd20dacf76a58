/*
 * Shows an unpacked HTML catalog from a local folder in a WebView and reports problems to the user
 * through Notifier messages. The presenter calls setHtmlFile with the folder. The view then
 * configures cookies, clients and settings and loads index.html from that folder. It calls back
 * onHtmlLoaded once loading first reaches full progress, and link clicks are passed to the
 * injected LinkHandler.
 */
package com.elberex.info.screens.interactive

import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.links.LinkHandler
import com.elberex.info.R

import javax.inject.Inject

class InteractiveCatalogAndroidView @Inject constructor(
    private val linkHandler: LinkHandler
) : BaseDetailsView<InteractiveCatalogPresenter>() {

    private val htmlWebView: WebView by lazy {
        root.findViewById(R.id.webViewHtml) as WebView
    }

    override fun getLayoutId(): Int = R.layout.screen_interactive

    override fun getTitle(): String = context.getString(R.string.info_interact_pres_hint_text)

    override fun bindView(view: View) = Unit

    fun setHtmlFile(folder: String) {
        val cookieServiceCookie = CookieManager.getInstance()
        cookieServiceCookie.setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
        // cookie behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieServiceCookie.setAcceptThirdPartyCookies(htmlWebView, true)
        }
        // Both clients are installed before loadUrl, so the very first load already reports
        // progress and routes links through the handler.
        htmlWebView.webChromeClient = object : WebChromeClient() {
            // Guards the callback so onHtmlLoaded fires only once per client, even if progress
            // reaches 100 again on later page loads.
            var started = false
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (!started && newProgress == 100) {
                    presenter.onHtmlLoaded()
                    started = true
                }
            }
        }

        val webSettings = htmlWebView.settings
        webSettings.javaScriptEnabled = true
        htmlWebView.webViewClient = object : WebViewClient() {
            // When LinkHandler returns true the WebView does not load the URL itself; false lets
            // the WebView navigate as usual.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                linkHandler.handle(url)
        }

        webSettings.domStorageEnabled = true
        htmlWebView.isVerticalScrollBarEnabled = true
        htmlWebView.isHorizontalScrollBarEnabled = true
        htmlWebView.setPadding(0, 0, 0, 0)
        htmlWebView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        htmlWebView.isScrollbarFadingEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        val url = "file://" + folder + "index.html"
        htmlWebView.loadUrl(url)
    }

    fun showDownloadErrorToast() =
        Notifier.notify(root, R.string.common_download_error_alert_text, Notifier.Length.LONG)

    fun showUnzipErrorToast() =
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)

    fun showNoFreeSpaceToast() =
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)

    fun showNeedDownloadDialog() =
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
}
