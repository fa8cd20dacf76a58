/*
 * Shows a competency test's answered questions read-only. When the view is created, the grid
 * interactor supplies the pages. Answers are then disabled and shown, and the page given in the
 * arguments opens. Each page change shows whether that question is correct, and strict mode is
 * off.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridInteractor
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * The answers of a competency test's last attempt, one question a page, marked right or wrong.
 */
class CompetenciesAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager
) : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersView, CompetenciesAnswersGridInteractor, CompetenciesAnswersArguments>(
    timeController, handler, manager
) {

    private var questions: List<Question<*>> = emptyList()

    override fun viewCreated() {
        super.viewCreated()
        // Kept in a field because getStatusForItemOnPosition reads it by index. An unknown id
        // gives an empty list.
        questions = interactor.getQuestions(arguments.id)
        view.setAnswersEnabled(false)
        view.showAnswers(true)
        view.setShowAnswersSetting(2)
        view.setData(questions)
        view.showQuestion(arguments.position)
    }

    override fun isStrictMode() = false

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        view.showAnsweredStatus(question.isCorrect())
    }

    /**
     * Gives -1 for a correct question and -2 for a wrong one. The position must fall inside the
     * loaded list, or the lookup throws.
     */
    override fun getStatusForItemOnPosition(position: Int) = if (questions[position].isCorrect()) -1 else -2
}
