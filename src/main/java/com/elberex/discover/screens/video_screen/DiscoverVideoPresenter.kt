/*
 * Plays a Discover video and manages the screen around playback. reloadData fetches the bean by
 * arguments.discoverId on an IO thread and handles the result on the main thread. On success it
 * sets the title, marks the video viewed, passes SD and HD files to the base player and logs a
 * start event; then, on either outcome, it calls the base reload. Intercom notifications are
 * hidden while the screen is shown and restored when it is hidden. Reaching the end of the video,
 * or the network-lost dialog, leaves the screen through goBack.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.actions.ViewAction
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverAnalyticService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DiscoverVideoPresenter @Inject constructor(
        private val viewAction: ViewAction,
        private val appEventBus: AppEventBus) :
        ExoPlayerVideoPresenter<DiscoverVideoPresenter, DiscoverRouter, DiscoverVideoAndroidView,
                DiscoverVideoInteractor, DiscoverVideoArguments>() {

    /**
     * Set to the loaded bean on success and reset to null when the fetch fails, so it never keeps
     * a bean from an earlier load after an error.
     */
    private var content: DiscoverBean? = null
    private val analyticService: DiscoverAnalyticService
    private val intercomActionsProvider: IntercomActionsProvider

    /**
     * The analytics service and Intercom provider come from the application assembly when the
     * presenter is constructed, not from the injected constructor parameters.
     */
    init {
        val baseApp = BaseApp.getApplication()
        analyticService = baseApp
                .assembly
                .getInstance(DiscoverAnalyticService::class.java)
        intercomActionsProvider = baseApp
                .assembly
                .getInstance(IntercomActionsProvider::class.java)
    }

    /**
     * Paired with hided: notifications stay hidden only while this screen is visible.
     */
    override fun showed() {
        super.showed()
        intercomActionsProvider.hideNotifications()
    }

    /**
     * The subscription is registered through addDisposable. The base reloadData is called from
     * inside the callback, so it runs only after the fetch completes, on the main thread, whether
     * or not it failed.
     */
    override fun reloadData() {
        addDisposable(
                interactor
                        .getVideoContent(arguments.discoverId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { bean, t ->
                            if (t != null) {
                                // On failure the title, view marking, player content and analytics
                                // are all skipped.
                                content = null
                            } else if (bean != null) {
                                content = bean
                                view.setTitle(bean.title)
                                // Marks the video viewed before the player gets its files.
                                // sendView returns at once for beans already flagged isViewed.
                                sendView(bean)
                                // The SD entry is built from content and size, the HD entry from
                                // contentHd and sizeHd. Both keys are always put in the map.
                                setContent(
                                        mapOf(
                                                Quality.SD to ApiFile(
                                                        bean.content,
                                                        bean.size
                                                ),
                                                Quality.HD to ApiFile(
                                                        bean.contentHd,
                                                        bean.sizeHd
                                                )
                                        )
                                )

                                // Runs on every successful reload, so reloading the same video
                                // logs another start.
                                analyticService.startVideo(bean.id, bean.name)
                            }

                            super.reloadData()
                        }
        )
    }

    /**
     * Reports success at once; the actual loading happens in reloadData.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    /**
     * Lets the base class handle the end of playback first, then leaves the screen.
     */
    override fun onVideoEnd() {
        super.onVideoEnd()
        goBack()
    }

    /**
     * Leaves the screen instead of waiting on the network-lost dialog.
     */
    override fun onAlertDialogNetworkGone() {
        goBack()
    }

    /**
     * Configures viewAction with the bean and then executes it. The callback ignores both the
     * result and any error, so IsNewChanged for the Discover module is fired on the UI thread in
     * either case.
     */
    private fun sendView(video: DiscoverBean) {
        if (video.isViewed) {
            return
        }

        viewAction.view(video)

        addDisposable(
                viewAction
                        .execute()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _, _ ->
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(DiscoverModule.MODULE_ID))
                        }
        )
    }

    private fun goBack() {
        // When router.length is 1 the view closes itself; otherwise the router steps back one
        // screen.
        if (router.length == 1) view.back() else router.back()
    }

    override fun hided() {
        super.hided()
        intercomActionsProvider.showNotifications()
    }
}
