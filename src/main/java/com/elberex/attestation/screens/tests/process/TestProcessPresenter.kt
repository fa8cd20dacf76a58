/*
 * Runs one test attempt on top of the shared question-process presenter. It loads the questions
 * and the time limit for the test id in the arguments and saves the attempt through the
 * interactor. It then replaces this screen with the result screen. Around the base steps it sends
 * analytics events, hides notifications while the test is shown and shows them again when the user
 * goes back.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.screens.common.process.QuestionsProcessPresenter
import com.elberex.certification.data.Question
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.finaltest.screens.common_test.TestArguments
import javax.inject.Inject

class TestProcessPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService,
    private val intercomActionsProvider: IntercomActionsProvider
) : QuestionsProcessPresenter<TestProcessInteractor, TestArguments>() {

    override fun showed() {
        super.showed()
        intercomActionsProvider.hideNotifications()
    }

    /**
     * Returns a pair: the questions first, the time limit second, both looked up by the same test
     * id.
     */
    override fun loadQuestions() = interactor.getQuestions(arguments.id) to interactor.getTimeLimit(arguments.id)

    override fun save(answers: ArrayList<TestUserResult>, startTime: Long) = interactor.saveAttempt(arguments.id, answers, startTime)

    override fun onSaved(overtime: Boolean) {
        if (overtime) analyticService.sendTestTimeLeftEvent()
        // Leaves this screen before opening the result screen, passing on the overtime flag.
        router.back()
        router.startTestResultScreen(arguments.id, overtime)
    }

    override fun onFinish(items: List<Question<*>>) {
        analyticService.sendTestCompleteClickEvent()
        super.onFinish(items)
    }

    override fun onStrictViolated() {
        // The interrupt event is sent only in strict mode, but the base handling runs in every
        // case.
        if (isStrictMode) analyticService.sendTestInterruptEvent()
        super.onStrictViolated()
    }

    override fun onBackClick() {
        analyticService.sendTestBreakClickEvent()
        // Undoes the hideNotifications call made in showed before the base back handling runs.
        intercomActionsProvider.showNotifications()
        super.onBackClick()
    }
}
