/*
 * Presenter for the competency test list. Each time the screen is shown, it registers for app
 * events, shows notifications and refreshes. A refresh shows progress, waits for the interactor's
 * sync to finish, then loads the grouped tests into the view and reports the new-test count to the
 * optional IsNewListener. Taps open the details screen for the item's id, and hiding unregisters
 * the event listener, so events arrive only between showed and hided.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.material_list.MaterialClickListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@Suppress("MoveLambdaOutsideParentheses")
class CompetenciesListPresenter @Inject constructor(
        private val appEventBus: AppEventBus,
        private val analyticsService: AttestationAnalyticService,
        private val intercomActionsProvider: IntercomActionsProvider) :
        ListPresenter<AttestationAndroidRouter, CompetenciesListView, CompetenciesListInteractor, ScreenArguments>(),
        MaterialClickListener, AppEventListener {

    var listener: IsNewListener? = null

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone && event is CoreEvents.SyncError) {
            view.showConnectionError()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticsService.sendCompetencyModuleOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Added here and removed in hided; the two calls must stay paired since showed runs on
        // every display.
        appEventBus.addListener(this)
        intercomActionsProvider.showNotifications()
        onRefresh()
    }

    override fun onClick(item: ComponentData) {
        intercomActionsProvider.hideNotifications()
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            router.startCompetencyDetailsScreen(it.id)
        }
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    private fun loadCompetency() {
        addDisposable(interactor.getCompetencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { result, _ ->
                    view.setData(result)
                    // The count is fetched from the interactor after setData rather than derived
                    // from the loaded map.
                    listener?.isNewChanged(2, interactor.getNewCompetenciesCount())
                })
    }

    override fun onRefresh() {
        super.onRefresh()
        // Progress is shown before the sync; the sync callback hides it and loadCompetency shows
        // it again for the load. As a result, the list is read only after the sync ends, whether
        // it succeeded or failed.
        view.fadeInProgress()
        interactor.sync {
            view.fadeOutProgress()
            loadCompetency()
        }
    }
}
