/*
 * Turns the repository's videos into display cards for the list screen, one card per video in the
 * order received. Each card carries the video id so a tap can open that video.
 */
package com.elberex.discover.screens.main

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.discover.services.DiscoverRepository
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class DiscoverInteractor @Inject constructor(private val repository: DiscoverRepository) : Interactor() {

    /**
     * A card per video; the ones not watched yet are new.
     */
    fun getVideos(): Single<List<ComponentData>> = repository.getVideos().map { videos ->
        videos.map {
            // The card holds the id, the title as its description, and no image, with a video
            // background drawable as the fallback. Its status is NEW until the video is viewed and
            // NONE after that.
            ComponentData(
                IdComponent(it.id), DescriptionComponent(it.title),
                ImageErrorResourceComponent(null, R.drawable.ic_material_video_bg_light),
                StatusComponent(listOf(if (it.isViewed) StatusMaterial.NONE else StatusMaterial.NEW))
            )
        }
    }
}
