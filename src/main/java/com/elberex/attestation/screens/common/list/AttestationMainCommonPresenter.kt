package com.elberex.attestation.screens.common.list

import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper

/**
 * Base of the tests and interviews tabs: showing a tab or pulling it starts a sync (its end
 * reloads the tab through CoreEvents.SyncDone) and the tab badges follow each load.
 */
abstract class AttestationMainCommonPresenter<R : RouterWrapper, V : AndroidView<*>, I : AttestationMainCommonInteractor>(
    protected val appEventBus: AppEventBus,
    private val synchronizationService: AttestationSynchronizationService
) : ListPresenter<R, V, I, ScreenArguments>() {

    /**
     * The home screen, told the new items of each tab.
     */
    var listener: IsNewListener? = null

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        if (interactor.isOnline()) {
            synchronizationService.sync(EmptyUpdateListener())
        } else {
            (view as AttestationMainCommonAndroidView<*, *>).showConnectionError()
        }
    }

    fun updateCounters() {
        listener?.run {
            isNewChanged(0, interactor.getNewTestsCount())
            isNewChanged(1, interactor.getNewInterviewsCount())
            isNewChanged(2, interactor.getNewCompetenciesCount())
        }
    }
}
