/*
 * Adapts the shared question-process flow to interviews: the time limit passed is always 0,
 * finishing saves the answers, and leaving early discards them.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.screens.common.process.QuestionsProcessPresenter
import com.elberex.certification.data.Question
import com.elberex.finaltest.screens.common_test.TestArguments
import javax.inject.Inject

class InterviewProcessPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService
) : QuestionsProcessPresenter<InterviewProcessInteractor, TestArguments>() {

    override fun loadQuestions() = interactor.getQuestions(arguments.id) to 0

    override fun save(answers: ArrayList<TestUserResult>, startTime: Long) = interactor.saveAnswers(arguments.id, answers, startTime)

    override fun onSaved(overtime: Boolean) {
        router.back()
        // The name is read again from the stored interview, since the result screen takes a name
        // rather than an id.
        router.startInterviewResultScreen(interactor.getName(arguments.id))
    }

    override fun onFinish(items: List<Question<*>>) {
        analyticService.sendSurveyCompleteClickEvent()
        super.onFinish(items)
    }

    /**
     * An interview left early keeps no answers.
     */
    override fun onInterrupt(items: List<Question<*>>) {
        // super is not called, so the base interrupt handling does not run; the timer is paused
        // before leaving.
        analyticService.sendInterviewBreakClickEvent()
        pauseTimer()
        router.back()
    }
}
