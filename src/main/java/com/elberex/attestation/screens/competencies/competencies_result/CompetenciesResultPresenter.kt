/*
 * Drives the competency test result screen. When the view is created it loads the result for
 * arguments.id on an IO thread and shows progress until loading ends. It then fills the view from
 * the result and from the merged settings. While the screen is shown it listens to full sync to
 * toggle the send-statistics control. Click handlers open the detail screens or restart the test,
 * depending on network state and strict mode.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CompetenciesResultPresenter @Inject constructor(
        @TestStrictMode private val strictMode: Boolean,
        private val analyticService: AttestationAnalyticService,
        private val intercomActionsProvider: IntercomActionsProvider
): Presenter<AttestationAndroidRouter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(), FullSyncListener {

    /**
     * These services are fetched from the application assembly when the presenter is constructed,
     * so the application must be set up before then.
     */
    private val settingsProvider: CompetenciesSettingsProvider =
            BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)

    private val fullSyncService: FullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)

    /**
     * A finished or unneeded sync hides the statistics prompt, while a failure or error shows it
     * again so the user can retry through onRefreshStatisticClick.
     */
    override fun onSyncFinished() {
        view.hideSendStatistic()
    }

    override fun onSyncNotNeeded() {
        view.hideSendStatistic()
    }

    override fun onSyncFailed() {
        view.showSendStatistic()
    }

    override fun onSyncError() {
        view.showSendStatistic()
    }

    override fun viewCreated() {
        super.viewCreated()
        // Results arrive on the main thread, and doFinally hides progress after both success and
        // error. An error is only printed, so showContent is never called in that case.
        addDisposable(interactor.getCompetency(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { r, t ->
                    if (t == null) {
                        onCompetencyLoaded(r)
                    } else {
                        t.printStackTrace()
                    }
                })
    }

    override fun showed() {
        super.showed()

        // The listener is added only while the screen is shown and removed in hided, so sync
        // callbacks reach the view only during that time.
        fullSyncService.addListener(this)
    }

    override fun hided() {
        super.hided()

        fullSyncService.removeListener(this)
    }

    private fun onCompetencyLoaded(item: CompetencyResult) {
        view.showContent()
        view.setTitle(item.title)

        // With 0 attempts the again action is hidden and a no-attempts message appears; any other
        // value shows the action with that count.
        if (item.attempts == 0) {
            view.hideAgain()
            view.showNoAttempts()
        } else {
            view.showAgain()
            view.setAttempts(item.attempts)
        }

        // Provider settings are combined with the result's own settings, and the merged values
        // decide which sections appear below.
        val settings = settingsProvider.settings.merge(item.settings)

        view.setBestCompetencies(item.best)
        view.setWorstCompetencies(item.worst)

        if (settings.isAllowSeeDetails) {
            view.showDetails()
        } else {
            view.hideDetails()
        }

        // Only resultValue 1 shows the percent and the see-all action; any other value hides
        // see-all and the passed text.
        if (settings.resultValue == 1) {
            view.setPercentResult(item.percent)
            view.showSeeAll()
        } else {
            view.hideSeeAll()
            view.hidePassedText()
        }

        if (settings.isShowResultText) {
            // A null testPassed text is shown as an empty string.
            view.showDescriptionText(settings.testPassed ?: "")
        } else {
            view.hideDescriptionText()
        }

        view.setUserInfo(item.userId, item.time)
    }

    fun onSeeAllCompetenciesClick() {
        router.startCompetencyResultDetailsScreen(arguments.id)
    }

    fun onRefreshStatisticClick() {
        fullSyncService.sync()
    }

    fun onDetailAnswersClick() {
        router.startCompetencyAnswersGridScreen(arguments.id)
        analyticService.sendCompetencyTestDetailsOpenEvent()
    }

    fun onSeeBestCompetenciesClick() {
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Best)
    }

    fun onSeeWorstCompetenciesClick() {
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Worst)
    }

    fun onAgainClick() {
        // When offline, only a toast is shown. In strict mode an alert screen opens first;
        // otherwise Intercom notifications are hidden before the process screen starts.
        if (interactor.isOnline) {
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                intercomActionsProvider.hideNotifications()
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onBackPressed() {
        router.goBackToHome()
    }
}
