/*
 * Drives the screen that shows the answers of one competency test. When the view is created, it
 * loads the test by the id in its arguments off the main thread. It then fills the view with the
 * test name and answer list and shows or hides the retry button by the noAttempts flag. View
 * clicks come back here as router calls: a question opens the answers screen at its position, back
 * goes home, and retry starts the test again only when online, through an alert screen first in
 * strict mode.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.configuration.ConfigurationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The three base-class collaborators are pulled from the application assembly at construction;
 * only the strict-mode flag arrives through injection.
 */
class CompetenciesAnswersGridPresenter @Inject constructor(
        @TestStrictMode val strictMode: Boolean
) : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
        BaseApp.getApplication().assembly.getInstance(TimeController::class.java) as TimeController,
        BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java) as StrictModeHandler,
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) as ConfigurationManager
) {

    override fun viewCreated() {
        super.viewCreated()
        addDisposable(interactor.getCompetencyTest(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { grid, error ->
                    if (error == null) {
                        view.setStatusText(grid.name)
                        view.setListData(grid.answers)

                        if (grid.noAttempts) {
                            view.hideAgain()
                        } else {
                            view.showAgain()
                        }
                    }
                }
        )
    }

    fun onQuestionClick(position: Int) {
        router.startCompetencyAnswersScreen(arguments.id, position)
    }

    override fun onBackClick() {
        router.goBackToHome()
    }

    fun onAgainClick() {
        // The online check comes first, so neither strict nor normal mode can start a retry
        // offline; offline taps only show a long toast.
        if (interactor.isOnline()) {
            if (strictMode){
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }
}
