/*
 * Adapts the shared question-process flow to competency tests: questions and limit come from the
 * interactor, saving grades the attempt, and each way out of the test sends its own analytics
 * event before the base behavior runs.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.screens.common.process.QuestionsProcessPresenter
import com.elberex.certification.data.Question
import javax.inject.Inject

class CompetencyProcessPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService
) : QuestionsProcessPresenter<CompetencyProcessInteractor, CompetencyProcessArg>() {

    override fun loadQuestions() = interactor.getQuestions(arguments.id) to interactor.getTimeLimit(arguments.id)

    override fun save(answers: ArrayList<TestUserResult>, startTime: Long) = interactor.saveAttempt(arguments.id, answers, startTime)

    override fun onSaved(overtime: Boolean) {
        if (overtime) analyticService.sendCompetencyTestTimeLeftEvent()
        // The process screen is left before the result screen for the same id is started.
        router.back()
        router.startCompetencyResultScreen(arguments.id)
    }

    override fun onFinish(items: List<Question<*>>) {
        analyticService.sendCompetencyTestCompletedEvent()
        super.onFinish(items)
    }

    override fun onStrictViolated() {
        // The interrupt event is sent only in strict mode, but the base handling runs either way.
        if (isStrictMode) analyticService.sendCompetencyTestInterruptEvent()
        super.onStrictViolated()
    }

    override fun onBackClick() {
        analyticService.sendCompetencyTestBreakEvent()
        super.onBackClick()
    }
}
