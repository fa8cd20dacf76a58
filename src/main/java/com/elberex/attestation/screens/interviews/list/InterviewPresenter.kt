/*
 * Runs the interviews tab: while shown it listens on the app event bus, reloads the list on
 * pull-to-refresh and after sync events, and opens interview details on click. showed registers
 * the listener and hided removes it, so sync events are handled only between those calls.
 * getInterviews fetches grouped data through the interactor, updates counters and passes the data
 * to the view, or shows a connection error.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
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
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class InterviewPresenter @Inject constructor(
    private val analyticService: AttestationAnalyticService,
    private val intercomActionsProvider: IntercomActionsProvider,
    eventBus : AppEventBus,
    synchronizationService : AttestationSynchronizationService
) : AttestationMainCommonPresenter<AttestationAndroidRouter,
        InterviewAndroidView,
                InterviewInteractor>(eventBus, synchronizationService),MaterialClickListener,AppEventListener {
    /**
     * Opening the tab shows notifications and logs the open event. The listener is added before
     * the base showed runs.
     */
    override fun showed() {
        intercomActionsProvider.showNotifications()
        analyticService.sendSurveysTabOpenEvent()
        appEventBus.addListener(this)
        super.showed()
    }

    override fun onClick(item: ComponentData) {
        intercomActionsProvider.hideNotifications()
        (item.data[IdComponent::class.java] as? IdComponent)?.let {
            // Items without an IdComponent are ignored, though notifications are already hidden by
            // then.
            startInterviewDetailsScreen(it.id)
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Progress shows at once, and doOnSubscribe shows it again when the fetch actually starts.
        view.fadeInProgress()
        getInterviews()
    }

    private fun getInterviews() {
        addDisposable(
            interactor.getInterviewData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { data, error ->
                    if (error == null) {
                        // On success, counters are updated before the list is replaced. Any error
                        // only shows the connection error, and the current list stays.
                        updateCounters()
                        view.setData(data)
                    } else {
                        view.showConnectionError()
                    }
                })
    }

    override fun hided() {
        // After this, sync events no longer reach this presenter until showed registers it again.
        appEventBus.removeListener(this)
    }

    fun startInterviewDetailsScreen(id: Int) {
        intercomActionsProvider.hideNotifications()
        router.startInterviewDetailsScreen(id)
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> {
                // SyncError is handled here only as a kind of SyncDone: a failed sync shows the
                // error, and any other finished sync reloads the list.
                if (event is CoreEvents.SyncError) {
                    view.showConnectionError()
                } else {
                     getInterviews()
                }
                // Progress is hidden on both branches. The reload's own doFinally hides it again
                // when that fetch ends.
                view.fadeOutProgress()
            }
        }
    }

}
