/*
 * Renders a test result. The presenter calls the show methods to fill or hide the result line, the
 * result text, the time-over and not-sent notes, and the again, details and certificate buttons.
 * Each button click goes back to the presenter. Views are looked up in root on every call.
 */
package com.elberex.attestation.screens.tests.results

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.data.Certificate
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class TestResultAndroidView @Inject constructor() : AndroidView<TestResultPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_test_result

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.again).setOnClickListener { presenter.onAgainClick() }
        view.findViewById<View>(R.id.details).setOnClickListener { presenter.onDetailsClick() }
        view.findViewById<View>(R.id.exit).setOnClickListener { presenter.onExitClick() }
        view.findViewById<View>(R.id.certificate).setOnClickListener { presenter.onCertificateClick() }
    }

    private fun text(id: Int): TextView = root.findViewById(id)

    /**
     * Hidden views use GONE, so they also take no space in the layout.
     */
    private fun show(id: Int, visible: Boolean) {
        root.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showPercent(percent: Int) {
        show(R.id.result, true)
        text(R.id.result).text = context.string(R.string.tests_result_percent_text, percent)
    }

    fun showScores(scores: Int, maxScores: Int) {
        show(R.id.result, true)
        // maxScores chooses the plural form, and both numbers fill the text, for example 7 and 10.
        text(R.id.result).text = context.quantityString(R.plurals.tests_result_scores, maxScores, scores, maxScores)
    }

    fun hideResult() = show(R.id.result, false)

    fun showText(text: String?) {
        // Null and empty text both hide the view, but the text is set in either case.
        show(R.id.result_text, !text.isNullOrEmpty())
        text(R.id.result_text).text = text
    }

    fun showTimeOver(visible: Boolean) = show(R.id.time_over, visible)

    fun showNotSent(visible: Boolean) = show(R.id.not_sent, visible)

    fun showAgain(visible: Boolean) = show(R.id.again, visible)

    fun showDetails(visible: Boolean) = show(R.id.details, visible)

    fun showCertificate(certificate: Certificate?) {
        // A null certificate hides the button and clears the title.
        show(R.id.certificate, certificate != null)
        text(R.id.certificate_title).text = certificate?.title
    }
}
