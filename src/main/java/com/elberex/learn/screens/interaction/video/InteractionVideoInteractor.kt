/*
 * Builds a ComponentData bundle for the video player from an interaction record: video, ids, title
 * and a progress range. It also records an offline statistic for an interaction and material pair.
 * Both providers are fetched from the application assembly when the interactor is constructed.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoInteractor
import com.elberex.core.services.time.TimeHandler
import com.elberex.learn.data.db.providers.training.InteractionProvider
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider

import javax.inject.Inject

class InteractionVideoInteractor @Inject constructor(
    val timeHandler: TimeHandler
) : ExoPlayerVideoInteractor() {

    private val interactionProvider: InteractionProvider =
        BaseApp.getApplication().assembly.getInstance(InteractionProvider::class.java)
    private val compoundRepository =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    /**
     * Read once from the time handler when the interactor is created.
     */
    private val startTime = timeHandler.time


    suspend fun getMaterial(interactionId: Int): ComponentData {
        val data = ComponentData()
        // If no interaction matches the id, the ComponentData is returned empty.
        interactionProvider.getObject(interactionId)?.let { interaction ->
            data += VideoComponent(interaction.video)
            data += IdComponent(interactionId)
            data += ParentIdComponent(interaction.materialId)
            data += TitleComponent(interaction.name)
            // Progress starts at zero, and its end is durationInteraction times 1000, so 45
            // becomes 45000f.
            data += ProgressComponent(0f, interaction.durationInteraction * 1000f)
        }
        return data
    }

    fun updateStatistic(interactionId: Int, materialId: Int) {
        // Each call adds a new statistic for the given ids, with true and 0 as its remaining
        // values.
        compoundRepository.addInteractionStatistic(
            InteractionOfflineStatistic(interactionId, materialId, true, 0)
        )
    }
}
