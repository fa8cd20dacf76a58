/*
 * Shows one training's learning statistics: the presenter pushes the start and report dates,
 * image, tries, training name and certificate into this view through its setters. Each widget is
 * found under root lazily on first use, so setters must not run before the layout is inflated.
 * Taps on the training link and on the certificate call back into the presenter.
 */
package com.elberex.results.screens.learn_statistic_details

import android.view.View
import android.widget.TextView
import com.elberex.core.data.Certificate
import com.elberex.core.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class LearnStatisticDetailsAndroidView @Inject constructor(
    private val handler: ElberexTimeHandler
) : StatisticCommonAndroidView<LearnStatisticDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_learn_statistic_details

    private val startDate: TextView by lazy { root.findViewById<TextView>(R.id.start_date) }
    private val reportDate: TextView by lazy { root.findViewById<TextView>(R.id.report_date) }
    private val image: ElberexImageComponentView by lazy { root.findViewById<ElberexImageComponentView>(R.id.image) }
    private val tries: TextView by lazy { root.findViewById<TextView>(R.id.tries) }
    private val trainingName: TextView by lazy { root.findViewById<TextView>(R.id.materialName) }
    private val certificate: View by lazy { root.findViewById<View>(R.id.certificate) }

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.nav_training).setOnClickListener {
            presenter.onGoToTrainingClick()
        }
    }

    // Timestamps come in seconds
    fun setStartDate(startTimestamp: Long) {
        val df = SimpleDateFormat(FORMAT, Locale.getDefault())
        // Seconds become milliseconds for Date, e.g. 1500 becomes 1500000.
        startDate.text = df.format(Date(startTimestamp.times(1000)))
    }

    fun setEmptyStartDate() {
        startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setReportDate(reportTimestamp: Long) {
        val df = SimpleDateFormat(FORMAT, Locale.getDefault())
        // Same seconds-to-milliseconds conversion as the start date.
        reportDate.text = df.format(Date(reportTimestamp.times(1000)))
    }

    fun setEmptyReportDate() {
        reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setImage(image: Image?) {
        this.image.setImage(image)
    }

    fun setTries(turn: Int, turnsCount: Int) {
        // Tries read as turn over total, e.g. 2 and 5 give "2/5".
        tries.text = String.format("%1\$s/%2\$s", turn, turnsCount)
    }

    fun setTrainingName(name: String?) {
        trainingName.text = name
    }

    fun setCertificate(certificate: Certificate) {
        // The cast selects the Image? overload of setImage, so the certificate image is cleared.
        this.certificate.findViewById<ElberexImageView>(R.id.image).setImage(null as Image?)
        this.certificate.findViewById<TextView>(R.id.title).setText(R.string.common_certificate_text)
        val desc = String.format("%s %s",
                context.getString(R.string.common_certificate_received_date_text),
                handler.convertLongToDateString(certificate.receivingDate))
        this.certificate.findViewById<TextView>(R.id.description).text = desc
        this.certificate.visibility = View.VISIBLE
        // Each call replaces the listener, so a tap opens the certificate passed most recently.
        this.certificate.setOnClickListener {
            presenter.onClickCertificate(certificate)
        }
    }

    fun hideCertificate() {
        // GONE also frees the certificate's space in the layout.
        certificate.visibility = View.GONE
    }

    companion object {
        private const val FORMAT = "dd.MM.yyyy"
    }
}
