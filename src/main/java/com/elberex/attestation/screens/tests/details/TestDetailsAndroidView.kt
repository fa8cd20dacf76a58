/*
 * Fills the shared attestation details view for a test: attempts, time limit, an optional
 * certificate and an under-check state, with start and details buttons forwarding to the
 * presenter.
 */
package com.elberex.attestation.screens.tests.details

import android.view.View
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.details.AttestationDetailsAndroidView
import com.elberex.core.data.Certificate
import com.elberex.core.string
import javax.inject.Inject

class TestDetailsAndroidView @Inject constructor() : AttestationDetailsAndroidView<TestDetailsPresenter>() {

    override val downloadsMiddleware
        get() = presenter.downloadsMiddleware

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.start).setOnClickListener { presenter.onStartTestClick() }
        view.findViewById<View>(R.id.details).setOnClickListener { presenter.onDetailsClick() }
    }

    override fun getTitle(): String = context.string(R.string.tests_details_title)

    fun setTurn(currentTurn: Int, turnsCount: Int) {
        show(R.id.turn, true)
        text(R.id.turn).text = context.string(R.string.tests_attempt_from_text, currentTurn, turnsCount)
    }

    fun setTestTime(minutes: Int) {
        show(R.id.time, true)
        // Minutes above 0 fill the limit text, e.g. 20; 0 or less shows the no-limit text.
        text(R.id.time).text = if (minutes > 0) context.string(R.string.tests_time_limit_text, minutes)
        else context.string(R.string.tests_no_time_limit_text)
    }

    fun setCertificate(certificate: Certificate?) {
        show(R.id.certificate, certificate != null)
        // A null certificate hides the section and returns before the title and click are bound,
        // so an earlier listener stays on the hidden view.
        certificate ?: return
        text(R.id.certificate_title).text = certificate.title
        root.findViewById<View>(R.id.certificate).setOnClickListener { presenter.onClickCertificate(certificate) }
    }

    fun showIsChecking(checking: Boolean) {
        show(R.id.state, checking)
        // The text is set even when hidden, so it is ready if a later call shows it.
        text(R.id.state).setText(R.string.common_test_results_under_check_text)
    }

    fun showDetailsButton() = show(R.id.details, true)

    fun hideDetailsButton() = show(R.id.details, false)

    fun hideButtons() {
        hideStartButton()
        hideDetailsButton()
    }
}
