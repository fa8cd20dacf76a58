/*
 * Drives the tests tab. It loads the level map from the interactor, shows it in the view and opens
 * a test's details when an item is tapped. While the tab is shown, it listens on the app event
 * bus, registering in showed and unregistering in hided. After a finished sync it reloads, and
 * after a failed one it shows a connection error. Pull-to-refresh also reloads.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.screens.common.list.AttestationMainCommonPresenter
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.material_list.MaterialClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AttestationMainPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService,
    private val intercomActionsProvider: IntercomActionsProvider,
    eventBus: AppEventBus,
    synchronizationService: AttestationSynchronizationService
) : AttestationMainCommonPresenter<AttestationAndroidRouter,
        AttestationMainAndroidView,
        AttestationMainInteractor>(eventBus, synchronizationService), MaterialClickListener,
    AppEventListener {

    override fun onClick(item: ComponentData) {
        intercomActionsProvider.hideNotifications()
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            startTestDetailsScreen(it.id)
        }
    }

    override fun onEvent(event: AppEvent?) {
        if (event is CoreEvents.SyncDone) {
            // A SyncDone event that is also a SyncError shows the error instead of reloading, and
            // other events are ignored. In both SyncDone cases the progress fades out.
            if (event is CoreEvents.SyncError) {
                view.showConnectionError()
            } else {
                getCompetenciesAndLevelMap()
            }
            view.fadeOutProgress()
        }
    }

    override fun showed() {
        intercomActionsProvider.showNotifications()
        analyticService.sendTestsTabOpenEvent()
        // The listener is registered before the base showed runs.
        appEventBus.addListener(this)
        super.showed()
    }

    override fun onRefresh() {
        super.onRefresh()
        // The progress fades in here and again in the load's doOnSubscribe.
        view.fadeInProgress()
        getCompetenciesAndLevelMap()
    }

    private fun getCompetenciesAndLevelMap() {
        addDisposable(
            interactor.getLevelMap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    // doFinally fades the progress out after success, after error or on disposal.
                    view.fadeOutProgress()
                }
                .subscribe(BiConsumer { data, throwable ->
                    if (throwable == null) {
                        updateCounters()
                        view.setData(data)
                    } else {
                        view.showConnectionError()
                    }
                })
        )
    }

    override fun hided() {
        appEventBus.removeListener(this)
    }

    fun startTestDetailsScreen(id: Int) {
        intercomActionsProvider.hideNotifications()
        router.startTestDetailsScreen(id)
    }

    fun getTestStatistic(id: Int): TestStatistic {
        // Unlike getLevelMap, this is not scheduled, so it runs on whatever thread calls it.
        return interactor.getTestStatistic(id)
    }
}
