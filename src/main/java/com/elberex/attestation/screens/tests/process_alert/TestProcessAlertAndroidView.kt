/*
 * Shows the strict-mode alert as a transparent overlay. A tap anywhere on the root calls
 * onRootClick, and a tap on the start button calls onStartClick.
 */
package com.elberex.attestation.screens.tests.process_alert

import android.view.View
import com.elberex.attestation.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class TestProcessAlertAndroidView @Inject constructor() : AndroidView<TestProcessAlertPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_process_alert

    override fun bindView(view: View) {
        super.bindView(view)
        view.setOnClickListener { presenter.onRootClick() }
        view.findViewById<View>(R.id.start).setOnClickListener { presenter.onStartClick() }
    }

    override fun isTransparent() = true
}
