/*
 * Sets up the course WebView and bridges it to ScormPresenter. bindView enables JavaScript, DOM
 * storage and file access before the base binding runs. registerWebListener exposes a
 * WebAppInterface to page script as "appInterface". Through that interface the page pulls the
 * saved data with getMessage, pushes progress with postMessage and reports completion with
 * onFinish. finishScorm calls into the player, which answers through onFinish.
 */
package com.elberex.core.screens.presentation.scorm

import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.elberex.core.R
import com.elberex.core.screens.presentation.PresentationAndroidView

class ScormAndroidView : PresentationAndroidView<ScormAndroidView, ScormPresenter>() {

    override fun bindView(view: View) {
        val webView = root.findViewById<WebView>(R.id.web_layout)
        if (Build.VERSION.SDK_INT >= 16) {
            webView.settings.allowUniversalAccessFromFileURLs = false
            // A page loaded from a file URL may read other file URLs, such as the course beside
            // the player, but cross-origin access stays off.
            webView.settings.allowFileAccessFromFileURLs = true
            webView.settings.allowFileAccess = true
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        super.bindView(view)
    }

    fun registerWebListener(data: String?) {
        val webView = root.findViewById<WebView>(R.id.web_layout)
        // The presenter calls this in viewCreated, before it opens the player URL, so the
        // interface is in place when the page loads.
        webView.addJavascriptInterface(WebAppInterface(data, presenter), "appInterface")
    }

    fun finishScorm() {
        val webView = root.findViewById<WebView>(R.id.web_layout)
        // Asks the player to finish; it answers through WebAppInterface.onFinish
        webView.loadUrl("javascript:ssla.finish()")
    }

    class WebAppInterface(private val data: String?, private val presenter: ScormPresenter) {
        @JavascriptInterface
        fun postMessage(message: String) {
            presenter.onScormProgressChanged(message)
        }

        @JavascriptInterface
        fun getMessage(): String {
            // With no saved data the page receives an empty JSON object.
            return data ?: "{}"
        }

        @JavascriptInterface
        fun onFinish() {
            presenter.onFinish()
        }
    }
}
