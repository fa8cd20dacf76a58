/*
 * view() stores one video. execute() then reports that video watched through the repository and
 * sets its isViewed flag once the server call succeeds.
 */
package com.elberex.discover.actions

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * Tells the server that the user watched a video.
 */
class ViewAction @Inject constructor(private val repository: DiscoverRepository) {

    private var video: DiscoverBean? = null

    fun view(video: DiscoverBean) {
        this.video = video
    }

    fun execute(): Single<DiscoverBean> {
        // Without an earlier view() call, execute returns an error Single instead of throwing.
        val current = video ?: return Single.error(IllegalStateException("No video to mark"))
        return repository.markViewed(current.id).doOnSuccess { current.isViewed = true }
    }
}
