/*
 * Shows the license title and text and forwards the accept click to the presenter. Its views are
 * looked up lazily from the root the first time they are used.
 */
package com.elberex.authorization.screens.license

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView

class LicenseAndroidView : AndroidView<LicensePresenter>() {

    private val licenseTitle by lazy { root.findViewById<TextView>(R.id.license_title) }
    private val licenseText by lazy { root.findViewById<TextView>(R.id.license_text) }
    private val accept by lazy { root.findViewById<View>(R.id.license_accept) }

    override fun getLayoutId(): Int = R.layout.screen_license

    override fun getTitle(): String = context.getString(R.string.auth_license_screen_title)

    override fun bindView(view: View) {
        // Nothing to accept until the text is shown.
        accept.isEnabled = false
        accept.setOnClickListener { presenter.onAcceptClick() }
    }

    /**
     * Fills both texts and then enables accept; the presenter calls it once the license reply has
     * arrived.
     */
    fun setLicense(title: String, text: String) {
        licenseTitle.text = title
        licenseText.text = text
        accept.isEnabled = true
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }
}
