/*
 * Reads a material and its interactions into one ComponentData for the presenter and writes
 * progress back. It saves the watched position and the learning time counted from startSession or
 * the previous save. Durations turn from seconds into ms on read and from ms into seconds on
 * write. The next video follows section order, then material order, and a key-value flag backs
 * isFirstVideo.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoInteractor
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.repo.LearnCompoundProvider
import javax.inject.Inject

/**
 * A material's video, its interactions and the user's progress in it (the provider keeps seconds,
 * the screen milliseconds).
 */
class TrainingVideoInteractor @Inject constructor(
    private val provider: LearnCompoundProvider,
    private val keyValueStore: KeyValueStore,
    private val contextInteractor: LearnContextInteractorService
) : ExoPlayerVideoInteractor() {

    /**
     * Millis of the session start or the last save, which each updateMaterial reads and moves
     * forward.
     */
    private var sessionStart = 0L

    fun getMaterial(materialId: Int): ComponentData {
        val data = ComponentData()
        // An unknown material gives empty data with no components.
        val material = provider.getMaterial(materialId) ?: return data
        val watched = provider.getMaterialDurations(material.trainingId)[materialId] ?: 0L
        data += ListComponent(provider.getInteractions(material.trainingId).filter { it.materialId == materialId }.map {
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TimestampComponent(it.timestamp)
                this += TypeStringComponent(it.type)
                this += TitleComponent(it.name)
                this += PointsComponent(it.scores)
                // Only a completed statistic marks the interaction, and a missing or open one
                // leaves the mark out.
                if (it.interactionStatistic?.completed == true) this += HasStatisticComponent
            }
        })
        data += VideoComponent(material.video)
        data += TitleComponent(material.name)
        // Both values are in ms, so 90 watched seconds of a 300 s video give 90000 and 300000.
        data += ProgressComponent(watched * 1000f, material.duration * 1000f)
        data += ParentIdComponent(material.sectionId)
        if (material.isRequired) data += IsNecessarilyComponent
        return data
    }

    fun getLastWatchMoment(materialId: Int): Long = provider.getLastWatchMoment(materialId)

    fun setLastWatchMoment(materialId: Int, moment: Long) = provider.setLastWatchMoment(materialId, moment)

    fun getTrainingTitle(trainingId: Int): String? = provider.getTrainingsByIds(trainingId).firstOrNull()?.name

    fun getInteractionTitle(id: Int): String? = provider.getInteraction(id)?.name

    /**
     * Learning time is counted from here to each saving of the progress.
     */
    fun startSession() {
        sessionStart = System.currentTimeMillis()
    }

    /**
     * Keeps how far the user has watched and adds the time spent since the last save.
     */
    fun updateMaterial(trainingId: Int, sectionId: Int, materialId: Int, userDurationMs: Long) {
        // Stored in whole seconds, so 1999 ms stores 1.
        provider.addMaterialStatistic(trainingId, sectionId, materialId, userDurationMs / 1000)
        val now = System.currentTimeMillis()
        // Counts whole seconds since the last start or save, at least 0 if the clock went back.
        // sessionStart then moves to now so no span counts twice. For example, 125400 ms later
        // adds 125 to both the day and the week time.
        val spent = (now - sessionStart).coerceAtLeast(0) / 1000
        sessionStart = now
        val statistic = provider.getOrCreateTrainingOfflineStatistic(trainingId)
        // A start time of 0 becomes now in seconds, and a start time already set stays.
        if (statistic.startTime == 0L) statistic.startTime = now / 1000
        statistic.dayTime += spent
        statistic.weekTime += spent
        provider.addTrainingStatistic(statistic)
    }

    /**
     * The video after this one in the training, through its sections; null after the last.
     */
    fun getNextVideoId(trainingId: Int, materialId: Int): Int? {
        val order = provider.getSections(trainingId).map { it.id }
        // Sorts by the section's place first, then by order inside the section. A material in an
        // unlisted section gets index -1 and sorts first.
        val videos = provider.getMaterials(trainingId).sortedWith(compareBy({ order.indexOf(it.sectionId) }, { it.order }))
        val index = videos.indexOfFirst { it.id == materialId }
        // takeIf drops a missing materialId, whose index of -1 would otherwise give the first
        // video.
        return videos.getOrNull(index + 1)?.takeIf { index >= 0 }?.id
    }

    val isFirstVideo: Boolean
        get() = keyValueStore.getBoolean(FIRST_VIDEO)

    fun setFirstVideoWatched() = keyValueStore.setBoolean(FIRST_VIDEO, false)

    fun saveScreenshot(screenshot: Any) = contextInteractor.saveScreenshot(screenshot)

    companion object {
        private const val FIRST_VIDEO = "FIRST_TRAINING_VIDEO"
    }
}
