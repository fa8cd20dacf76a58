/*
 * Player interactor that also fetches a single discover video by id.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.core.screens.videoplayer.ExoPlayerVideoInteractor
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverRepository
import io.reactivex.Single
import javax.inject.Inject

class DiscoverVideoInteractor @Inject constructor(private val repository: DiscoverRepository) : ExoPlayerVideoInteractor() {

    /**
     * Each call asks the server again. Nothing is read from the list the repository keeps.
     */
    fun getVideoContent(id: Int): Single<DiscoverBean> = repository.getVideo(id)
}
