/*
 * Drives the discover list. Each time the screen is shown, it sends an analytics event and reloads
 * the videos. A tapped card sends a start event and opens that video. Loading runs on an io thread
 * and results are handled on the main thread, where the view is updated.
 */
package com.elberex.discover.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The list of discover videos; a tap opens one.
 */
class DiscoverPresenter @Inject constructor(
    private val analyticService: DiscoverAnalyticService,
    private val eventBus: AppEventBus
) : ListPresenter<DiscoverRouter, DiscoverAndroidView, DiscoverInteractor, ScreenArguments>(), RowClickListener {

    override fun showed() {
        super.showed()
        analyticService.sendDiscoverModuleOpenEvent()
        // Reloads on every show, not only the first one.
        onRefresh()
    }

    override fun onRefresh() {
        addDisposable(interactor.getVideos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { videos, error ->
                view.fadeOutProgress()
                // Progress is hidden in both outcomes before this branch.
                if (error == null) {
                    view.setVideos(videos)
                    // The repository stored the fetched list before this emission, so a recount
                    // triggered by this event sees the new list.
                    eventBus.fireEvent(CoreEvents.IsNewChanged(DiscoverModule.MODULE_ID))
                } else {
                    view.showConnectionError()
                }
            })
    }

    override fun onContentItemClick(itemData: ComponentData) {
        // A card without an IdComponent is ignored: no analytics event is sent and nothing opens.
        val id = (itemData.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        analyticService.sendVideoStartEvent()
        router.startVideoScreen(id)
    }
}
