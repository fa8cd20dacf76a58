/*
 * Fills a result statistics screen for a test or survey: header dates, an optional certificate
 * card, an attempts counter, a type-specific icon and button, and a scores arc diagram. Widgets
 * are found by id in root lazily, each on first use, so root must hold the inflated
 * screen_statistic layout before any of them is touched. bindView wires the navigation button to
 * the presenter and titles the scores section. setHeaderData renders one MaterialListBean, while
 * setScores and hideScoresLayout show or hide the scores section on their own.
 */
package com.elberex.results.screens.details_common

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.screens.attestation_common.AttestationPresenter
import com.elberex.results.screens.attestation_common.AttestationView
import com.elberex.results.view.widgets.diagrams.ArcDiagram
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Abstract and generic over the presenter so that subclasses fix the concrete AttestationPresenter
 * type that presenter calls go to.
 */
abstract class AttestationScoresAndroidView<P : AttestationPresenter<*, *>> @Inject constructor(
        private val moduleDescription: ResultsModuleDescription,
        private val handler: ElberexTimeHandler
) : AttestationView<P>() {

    /**
     * Each lazy field resolves its view once, on first access, and reuses that reference
     * afterwards.
     */
    private val startDate: TextView by lazy {
        root.findViewById<TextView>(R.id.start_date)
    }

    private val reportDate: TextView by lazy {
        root.findViewById<TextView>(R.id.report_date)
    }

    private val image: ElberexImageComponentView by lazy {
        root.findViewById<ElberexImageComponentView>(R.id.image)
    }

    private val attemptsText: TextView by lazy {
        root.findViewById<TextView>(R.id.attempts_text)
    }

    private val tries: TextView by lazy {
        root.findViewById<TextView>(R.id.tries)
    }

    private val triesLayout: LinearLayout by lazy {
        root.findViewById<LinearLayout>(R.id.tires_layout)
    }

    private val resultChecking: TextView by lazy {
        root.findViewById<TextView>(R.id.results_checking)
    }

    private val totalScores: TextView by lazy {
        root.findViewById<TextView>(R.id.scores_total)
    }

    private val userScores: TextView by lazy {
        root.findViewById<TextView>(R.id.scores_user)
    }

    private val diagram: ArcDiagram by lazy {
        root.findViewById<ArcDiagram>(R.id.diagram_total)
    }

    private val scoresLayout: View by lazy {
        root.findViewById<View>(R.id.scoresLayout)
    }

    private val goToMaterial: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.nav_training)
    }

    private val surveyHasFinished: TextView by lazy {
        root.findViewById<TextView>(R.id.surveyHasFinished)
    }

    private val materialName: TextView by lazy {
        root.findViewById<TextView>(R.id.materialName)
    }

    private val certificate: View by lazy {
        root.findViewById<View>(R.id.certificate)
    }

    /**
     * Unlike the view fields, this is fetched from the application assembly eagerly, when the
     * object is constructed.
     */
    private val contentIconProvider: ContentIconProvider = BaseApp.getApplication()
            .assembly
            .getInstance(ContentIconProvider::class.java)


    override fun bindView(view: View) {
        // The button only forwards the tap, so its target screen is decided by the presenter.
        goToMaterial.setOnClickListener { presenter.onGoToClick() }
        view.apply {
            findViewById<TextView>(R.id.scores_layout_title).apply {
                setText(R.string.myresults_stat_during_test_title_text)
            }
        }
    }

    override fun getLayoutId() = R.layout.screen_statistic

    override fun getTitle() = moduleDescription.title

    override fun setHeaderData(material: MaterialListBean, certificateEnabled: Boolean) {
        // A new formatter is made on each call; it prints day.month.year in the default locale.
        val dateFormatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

        // startDate holds seconds, so it is multiplied by 1000 to get milliseconds; a value of
        // 86400 becomes 86 400 000. Zero or negative shows the no-date hint instead.
        if (material.startDate > 0) {
            startDate.text = dateFormatter.format(Date(material.startDate * 1000))
        } else {
            startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
        }

        // The report date also needs a positive startDate, so a positive activity with startDate 0
        // still shows the hint.
        if (material.startDate > 0 && material.activity > 0) {
            reportDate.text = dateFormatter.format(Date(material.activity * 1000))
        } else {
            reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
        }

        // The card appears only when the material carries a certificate and the caller allows
        // certificates; otherwise it is removed from layout with GONE.
        if (material.certificate != null && certificateEnabled) {
            certificate.apply {
                findViewById<ElberexImageView>(R.id.image).setImage(null)

                findViewById<TextView>(R.id.title).apply {
                    setText(R.string.common_certificate_text)
                }

                findViewById<TextView>(R.id.description).apply {
                    text = String.format(
                            "%s %s",
                            this@AttestationScoresAndroidView.context.getString(R.string.common_certificate_received_date_text),
                            this@AttestationScoresAndroidView.handler.convertLongToDateString(material.certificate?.receivingDate ?: 0L)
                    )
                }

                visibility = View.VISIBLE
                setOnClickListener { presenter.onClickCertificate(material.certificate) }
            }
        } else {
            certificate.visibility = View.GONE
        }

        attemptsText.setText(R.string.myresults_fin_test_btn_attempts_hint_text)
        // Shows the current attempt over the allowed total; currentTurn 2 and turns 3 give "2/3".
        tries.text = String.format(Locale.getDefault(), "%1\$d/%2\$d", material.currentTurn, material.turns)
        // These two are opposites, so exactly one of the attempts row and the checking notice is
        // visible.
        triesLayout.visibility = if (material.isChecking) View.GONE else View.VISIBLE
        resultChecking.visibility = if (material.isChecking) View.VISIBLE else View.GONE

        // Any other result type keeps the attempts text set above, and the button text and
        // placeholder stay as they already were.
        when (material.type) {
            ResultType.Test -> {
                goToMaterial.setText(R.string.myresults_goto_test_button)
                if (material.isChecking) {
                    // While results are being checked, a checking stub replaces the tests icon.
                    image.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_stub_checking_material_component))
                } else {
                    image.setPlaceholder(ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary("tests")))
                }
            }
            // Surveys replace the attempts counter with the question count; turns 12 shows "12".
            ResultType.Survey -> {
                goToMaterial.setText(R.string.myresults_goto_survey_button)
                image.setPlaceholder(ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary("interviews")))
                attemptsText.setText(R.string.common_questions_text)
                tries.text = String.format(Locale.getDefault(), "%d", material.turns)
                // A passed survey hides the button and shows the finished notice. For tests these
                // two visibilities are not set here.
                if (material.status == MaterialStatus.PASSED) {
                    surveyHasFinished.visibility = View.VISIBLE
                    goToMaterial.visibility = View.GONE
                } else {
                    surveyHasFinished.visibility = View.GONE
                    goToMaterial.visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
        // The image is set after the placeholder, which is chosen per type above.
        image.setImage(material.image)
        materialName.text = String.format(Locale.getDefault(), "%s", material.name)
    }

    override fun setScores(scores: Int, userScore: Int) {
        // Makes the section visible again even if hideScoresLayout ran earlier.
        scoresLayout.visibility = View.VISIBLE
        totalScores.text = scores.toString()
        userScores.text = userScore.toString()
        // Max is set before the current value and build comes last; scores 80 and userScore 60
        // build an arc for 60 out of 80.
        diagram.setMaxValue(scores)
        diagram.setCurrentValue(userScore)
        diagram.build()
    }

    override fun hideScoresLayout() {
        scoresLayout.visibility = View.GONE
    }

}
