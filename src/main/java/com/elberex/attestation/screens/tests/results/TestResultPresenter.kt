/*
 * Fills the result screen from the interactor when it is shown and again after each SyncDone
 * event. It listens on the event bus only between showed and hided. Button handlers start a new
 * attempt, open the answer details or the certificate, or go back to the test details.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The last attempt's result: percent or points, the pass text, and what may follow (again, the
 * answers, the certificate once the server has issued it).
 */
class TestResultPresenter @Inject constructor(
    @TestStrictMode private val strictMode: Boolean,
    @IsTablet private val isTablet: Boolean,
    private val eventBus: AppEventBus
) : Presenter<AttestationAndroidRouter, TestResultAndroidView, TestResultInteractor, TestResultArguments>(), AppEventListener {

    override fun showed() {
        super.showed()
        eventBus.addListener(this)
        refresh()
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone) refresh()
    }

    private fun refresh() {
        // When the test is not found, nothing on the screen is touched.
        val test = interactor.getTest(arguments.testId) ?: return
        val statistic = interactor.getStatistic(arguments.testId)
        val settings = interactor.getSettings(test)
        // Integer percent, rounded down. For example, 7 of 9 scores gives 700 / 9 = 77. With 0 max
        // scores it stays 0 instead of dividing by zero.
        val percent = if (test.maxScores > 0) statistic.lastUserScores * 100 / test.maxScores else 0
        view.setTitle(test.name)
        when (settings.resultValue) {
            1 -> view.showPercent(percent)
            2 -> view.showScores(statistic.lastUserScores, test.maxScores)
            else -> view.hideResult()
        }
        // Perfect is checked before passed, so 100 gets testPerfect even though it also meets
        // percentGood. With the default percentGood of 70, 77 gets testPassed and 69 gets
        // testFailed.
        view.showText(if (settings.showResultText) when {
            percent == 100 -> settings.testPerfect
            percent >= settings.percentGood -> settings.testPassed
            else -> settings.testFailed
        } else null)
        view.showTimeOver(arguments.overtime)
        // The not-sent note shows only when the device is offline and the statistic still has
        // unsent data.
        view.showNotSent(!interactor.isOnline() && statistic.hasUnsent)
        // Another attempt is offered while currentTurn is below turnsCount.
        view.showAgain(statistic.currentTurn < test.turnsCount)
        view.showDetails(settings.allowSeeDetails && statistic.lastUserResults.isNotEmpty())
        // The certificate shows only when the statistic has one and the certificates module is
        // available.
        view.showCertificate(statistic.certificate?.takeIf { interactor.isCertificatesAvailable() })
    }

    fun onAgainClick() {
        // Leaves the result screen first. In strict mode the new attempt starts from the alert
        // screen instead of directly.
        router.back()
        if (strictMode) router.startTestProcessAlertScreen(arguments.testId) else router.startTestProcessScreen(arguments.testId)
    }

    fun onDetailsClick() = router.startTestFinalDetailsScreen(arguments.testId, false)

    fun onCertificateClick() {
        // Reads the certificate fresh from the statistic. Does nothing when there is none.
        interactor.getStatistic(arguments.testId).certificate?.let { router.startCertificateScreen(it, isTablet) }
    }

    fun onExitClick() = router.goBackToTestDetails()
}
