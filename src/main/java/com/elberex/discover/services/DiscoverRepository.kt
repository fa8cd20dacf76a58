package com.elberex.discover.services

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.api.DiscoverApiService
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The discover videos from the server, the last list kept to count the ones not watched.
 */
@Singleton
class DiscoverRepository @Inject constructor(private val api: DiscoverApiService) {

    @Volatile
    private var videos: List<DiscoverBean> = emptyList()

    val newCount: Int
        get() = videos.count { !it.isViewed }

    fun getVideos(): Single<List<DiscoverBean>> = api.retrofitService.getVideos().map { bean ->
        bean.success.also { videos = it }
    }

    fun getVideo(id: Int): Single<DiscoverBean> = api.retrofitService.getVideo(id).map { it.success }

    /**
     * Marks the video watched on the server and in the list kept here.
     */
    fun markViewed(id: Int): Single<DiscoverBean> = api.retrofitService.view(id).map { bean ->
        videos.filter { it.id == id }.forEach { it.isViewed = true }
        bean.success
    }
}
