package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoInteractor
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic

class ProgramMaterialInteractionVideoInteractor : ExoPlayerVideoInteractor() {

    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * The clip of the interaction, its length in ms and the name of its video; empty when not found.
     */
    suspend fun getMaterial(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return data
        material.interactions?.firstOrNull { it.id == interactionId }?.let { interaction ->
            data += TitleComponent(interaction.name)
            data += ProgressComponent(startTime = 0f, endTime = interaction.duration * 1000f)
            data += VideoComponent(interaction.video)
            data += CategoryTitleComponent(material.name)
        }
        return data
    }

    /**
     * A watched clip counts as a completed interaction; duration comes in ms and is kept in seconds.
     */
    fun updateStatistic(materialId: Int, interactionId: Int, duration: Long) {
        compoundProvider.addInteractionOfflineStatistic(
            InteractionOfflineStatistic(materialId, interactionId, 0, "video", "completed", emptyList()).apply {
                this.duration = duration / 1000
            }
        )
    }
}
