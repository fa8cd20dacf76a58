/*
 * Builds on the certification question view to show an attempt's answers with a status line giving
 * correct, wrong or just answered, plus the points when known.
 */
package com.elberex.attestation.screens.tests.answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.StatusView
import com.elberex.core.view.image.ImageHelper
import java.util.Locale
import javax.inject.Inject

/**
 * The answers of an attempt, one question a page, read only.
 */
class TestAnswersAndroidView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<TestAnswersPresenter>(imageHelper) {

    /**
     * Lazy, so the lookup waits until first use, after root is inflated.
     */
    private val status by lazy { root.findViewById<StatusView>(R.id.status) }

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_back)
    }

    override fun isProgressStatusVisible() = true

    fun showAnswered(scores: Int?) {
        scores?.let { status.setTextCustom(withScores(context.getString(R.string.common_test_answer_given_text), it)) }
            ?: status.setTextCustom(R.string.common_test_answer_given_text)
    }

    fun showAnsweredStatus(correct: Boolean, scores: Int?) {
        scores?.let { status.setStatus(correct, withScores(if (correct) status.textCorrect else status.textWrong, it)) }
            ?: status.setStatus(correct)
    }

    private fun withScores(text: String, scores: Int) =
        String.format(Locale.getDefault(), "%s, %s%d", text, if (scores > 0) "+" else "", scores)
}
