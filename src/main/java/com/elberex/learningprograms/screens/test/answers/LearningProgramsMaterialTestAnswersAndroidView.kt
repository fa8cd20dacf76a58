/*
 * Shows the review of a learning-program material test, reusing the certification layout with a
 * back icon in the toolbar and the progress status kept visible. The presenter calls the show
 * methods to put either an "answer given" text or a correct/wrong status into the StatusView. When
 * a score is passed, it is appended with its sign.
 */
package com.elberex.learningprograms.screens.test.answers

import android.view.View

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.StatusView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R

import java.util.Locale

import javax.inject.Inject

class LearningProgramsMaterialTestAnswersAndroidView @Inject constructor(imageHelper: ImageHelper)
    : CertificationAndroidView<LearningProgramsMaterialTestAnswersPresenter>(imageHelper) {

    val status by lazy { root.findViewById<StatusView>(R.id.status) }

    override fun getLayoutId(): Int {
        return R.layout.screen_certification
    }

    override fun bindView(view: View) {
        super.bindView(view)

        setToolbarIconResource(R.drawable.ic_back)
    }

    override fun isProgressStatusVisible(): Boolean {
        return true
    }

    fun showAnswered(scores: Int?) {
        scores?.let {
            status.setTextCustom(formatResultScores(context.getString(R.string.common_test_answer_given_text), it))
        } ?: status.setTextCustom(R.string.common_test_answer_given_text)
    }

    /**
     * With a score, the StatusView's correct or wrong text gets the signed score added. Without
     * one, only the flag is passed on.
     */
    fun showAnsweredStatus(correct: Boolean, scores: Int?) {

        scores?.let {
            val text = if (correct) status.textCorrect else status.textWrong
            status.setStatus(correct, formatResultScores(text, it))
        } ?: status.setStatus(correct)
    }

    /**
     * The sign is added only for positive scores, since negatives carry their own: text "X" with 5
     * gives "X, +5", with -2 gives "X, -2", and with 0 gives "X, 0".
     */
    private fun formatResultScores(text: String, scores: Int): String {
        val locale = Locale.getDefault()
        return String.format(locale, "%s, %s%d", text, if (scores > 0) "+" else "", scores)
    }
}
