/*
 * Drives the detail screen for one competency test: it syncs competencies, fetches the test for
 * the argument id, fills the view from it and opens the test process when the user starts.
 * receiveData starts a sync with this presenter as listener, and onEndUpdate or onError hands the
 * outcome to the base success or failure path. reloadData fetches the test off the main thread,
 * stores it in the test field and then runs the base reload. onDataLoaded and onStartClick read
 * that stored field. loadData answers true only once a test is held.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.synchronization.UpdateListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CompetenciesDetailsPresenter @Inject constructor(
    @TestStrictMode
    val strictMode: Boolean,
    private val intercomActionsProvider: IntercomActionsProvider
) : BaseDetailsPresenter<AttestationAndroidRouter, CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(),
    UpdateListener {

    /**
     * Last fetched test. It is null until a reloadData subscription delivers data, and it is read
     * by loadData, onDataLoaded and onStartClick.
     */
    private var test: CompetencyDetails? = null

    /**
     * Resolved in init from the application assembly rather than injected.
     */
    private val synchronizationService: CompetenciesSynchronizationService
    private val analyticService: AttestationAnalyticService

    override fun loadData() =
        test != null

    override fun onEndUpdate() {
        onReceiveSuccess()
    }

    override fun showed() {
        super.showed()
        intercomActionsProvider.showNotifications()
    }

    override fun onError(e: Exception) {
        onReceiveFailed()
    }

    override fun receiveData() {
        // Passing this presenter as the UpdateListener routes the sync result back through
        // onEndUpdate or onError.
        synchronizationService.sync(this)
    }

    init {
        synchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
        analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
    }

    override fun reloadData() {
        addDisposable(
            interactor.getCompetenciesTest(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { data, _ ->
                    test = data
                    // The error argument is ignored: on failure data arrives as null and test is
                    // reset to null. The base reload runs only after test is assigned, so whatever
                    // it triggers sees the new value.
                    super.reloadData()
                }
        )
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        test?.let {
            view.setName(it.name)
            view.setQuestionCount(it.questionCount)
            // Divides timeLimit by 60 before display, e.g. 1800 becomes 30.
            view.setTimeLimit(it.timeLimit / 60)
            view.setAttemptsCount(it.currentTurn, it.turnsCount)
            // Shows start only while attempts remain: turn 2 of 3 shows it, turn 3 of 3 hides it.
            if (it.currentTurn < it.turnsCount) {
                view.showStartButton()
            } else {
                view.hideStartButton()
            }
            if (it.description.isEmpty()) {
                view.hideDescription()
            } else {
                view.showDescription(it.description)
            }
            // A test flagged new is reported through the interactor each time this block runs with
            // isNew still set.
            if (it.isNew) {
                interactor.sendIsNew(arguments.id)
            }
        }
    }

    fun onStartClick() {
        // When offline, only a toast appears, with no analytics event and no navigation.
        if (interactor.isOnline()) {
            intercomActionsProvider.hideNotifications()
            analyticService.sendCompetencyTestStartEvent(arguments.id, test?.name)
            // The TestStrictMode flag chooses between the alert screen and opening the process
            // screen directly.
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }
}
