/*
 * Sends Discover analytics through an AnalyticTracker taken from the application assembly when the
 * service is created. Most methods send one fixed action name with no attributes. startVideo is
 * the exception: it sends "started_learning_content" with the content name and type as attributes.
 */
package com.elberex.discover.services

import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute

import javax.inject.Singleton

/**
 * Сервис аналитики дискавер модуля
 *
 */
@Singleton
class DiscoverAnalyticService {
    private val tracker: AnalyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    companion object DiscoverAnalytic {
        // Sent as the content_type attribute of every startVideo event.
        const val START_VIDEO = "discover_video"
    }

    fun startVideo(contentId: Int, contentName: String) {
        // For example, id 42 and name "Intro" give "[42] Intro". The title is then cut to the
        // tracker's eventValueRange if it does not fit.
        val title = "[%d] %s".format(contentId, contentName)
        tracker.sendAction(
                "started_learning_content",
                Attribute(
                        "content_name",
                        title.cutInRangeIfNeeded(tracker.eventValueRange)
                ),
                Attribute("content_type", START_VIDEO)
        )
    }

    fun sendDiscoverModuleOpenEvent() {
        tracker.sendAction("discover_module_open")
    }

    fun sendVideoStartEvent() {
        tracker.sendAction("discover_video_start_btn")
    }

    fun sendVideolLikeEvent() {
        tracker.sendAction("discover_video_like_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("discover_search_btn")
    }

    fun sendSortClickEvent() {
        tracker.sendAction("discover_sort_btn")
    }

    fun sendFiltersCLickEvent() {
        tracker.sendAction("discover_filters_btn")
    }
}
