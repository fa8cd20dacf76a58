/*
 * Serves a video player screen for learning-program materials. It builds a ComponentData tree
 * holding a material's video, its resume progress and its timed interactions, and it picks the
 * next playable video while honouring locked materials. It also saves watch statistics and resume
 * positions. Its collaborators are fetched from the application assembly when the object is
 * constructed. Times are stored in seconds and handed to the player in milliseconds, and
 * startSession should run before updateMaterial so the saved statistic gets a real start time.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.percentOf
import com.elberex.core.screens.videoplayer.ExoPlayerVideoInteractor
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.services.LearningProgramsContextInteractorService
import com.elberex.learningprograms.services.StatusMaterialProvider

class ProgramVideoInteractor : ExoPlayerVideoInteractor() {

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val videoSettingsProvider = BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java)
    private val contextInteractor = BaseApp.getApplication().assembly.getInstance(LearningProgramsContextInteractorService::class.java)
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    /**
     * Session start in seconds since startSession; it stays 0 if startSession was never called,
     * and updateMaterial stores that 0 as the start time.
     */
    private var startTime = 0L

    fun startSession() {
        startTime = SystemExt.currentTimeSeconds()
    }

    /**
     * Returns an empty ComponentData when no material matches the id, so callers must cope with
     * missing components.
     */
    suspend fun getMaterial(id: Int): ComponentData {
        val componentData = ComponentData()
        val material = compoundProvider.getMaterialByIds(id).firstOrNull()
        if (material != null) {
            componentData += IdComponent(id)
            componentData += TitleComponent(material.name)
            componentData += VideoComponent(material.video)
            // Resume point comes from the saved statistic duration in seconds, for example 42
            // becomes 42000 ms; it is 0 when there is no statistic. This local shadows the
            // startTime field.
            val startTime = (material.statistic?.duration ?: 0) * 1000L
            val duration = (material.duration * 1000).toFloat()
            componentData += ProgressComponent(
                startTime = startTime.toFloat(),
                endTime = duration
            )
            // Each interaction becomes its own child ComponentData; when the material has no
            // interactions list, no ListComponent is added at all.
            material.interactions?.map { interactionLight ->
                val progressComponent = ComponentData()
                progressComponent += TitleComponent(interactionLight.name)
                progressComponent += IdComponent(interactionLight.id)
                // Interaction types other than these three get no PointsComponent.
                when (interactionLight.type) {
                    "mcq", "select_image" -> progressComponent += PointsComponent(material.pointsForMcq)
                    "dnd" -> progressComponent += PointsComponent(material.pointsForDnd)
                }
                // An interaction counts as done when its saved status is either completed or
                // failure; a missing statistic or entry yields false.
                val isInteractionCompleted = material
                    .statistic?.interactions?.firstOrNull { it.id == interactionLight.id }
                    ?.run {
                        listOf("completed", "failure").contains(status)
                    } ?: false
                if (isInteractionCompleted) {
                    progressComponent += HasStatisticComponent
                }
                progressComponent += TypeStringComponent(interactionLight.type)
                progressComponent += ProgressComponent(startTime = 0f, endTime = (interactionLight.duration * 1000f))
                progressComponent += VideoComponent()
                // Timestamps and durations are converted from seconds to milliseconds, so a
                // timestamp of 15 becomes 15000.
                progressComponent += TimestampComponent(interactionLight.timestamp * 1000L)
                progressComponent
            }?.let { interactions ->
                componentData += ListComponent(interactions)
            }
        }
        return componentData
    }

    /**
     * Materials from all sections are flattened in section order. The id of the material right
     * after materialId is returned only when it is a video and not locked; otherwise the result is
     * null.
     */
    fun getNextVideoId(id: Int, materialId: Int): Int? {
        var nextMaterialId: Int? = null
        compoundProvider.getLearningProgramsByIds(id).firstOrNull()?.let { program ->
            val lockedMaterialIds = getLockedMaterialIds(program)
            program.sections?.sortedBy { it.order }?.run {
                val materials = mutableListOf<LearningProgramMaterial>()
                forEach { section ->
                    materials.addAll(section.materials ?: emptyList())
                }
                // An unknown materialId gives index -1, so getOrNull(0) checks the very first
                // material instead.
                val currentMaterialIndex = materials.indexOfFirst { it.id == materialId }
                val nextMaterial = materials.getOrNull(currentMaterialIndex + 1)
                if (nextMaterial?.type == "video" && !lockedMaterialIds.contains(nextMaterial.id)) {
                    nextMaterialId = nextMaterial.id
                }
            }
        }
        return nextMaterialId
    }

    // Every material after the first required one that is not passed yet is locked
    private fun getLockedMaterialIds(details: LearningProgram): List<Int> {
        val user = userStorage.getUser()
        // Users allowed to skip see nothing locked.
        if (user.isAllowSkipMaterials) return emptyList()
        var isAvailable = true
        val lockedMaterialIds = mutableListOf<Int>()
        details.sections?.sortedBy { it.order }?.forEach { section ->
            section.materials?.forEach { material ->
                if (!isAvailable) {
                    lockedMaterialIds.add(material.id)
                }
                val materialLight = section.materialLight.firstOrNull { it.id == material.id }
                // A material with no matching materialLight entry is treated as not required.
                val requiredMaterial = materialLight?.isRequired ?: false
                val status = statusMaterialProvider.getStatusMaterial(material.statistic)
                if (requiredMaterial && status != StatusMaterial.SUCCESS) {
                    isAvailable = false
                }
            }
        }
        return lockedMaterialIds
    }

    suspend fun updateMaterial(id: Int, userDurationMs: Long, materialDurationMs: Long) {
        val durationSecond = userDurationMs / 1000
        // Under one full second of watching, for example 999 ms, nothing is saved.
        if (durationSecond == 0L) return
        val interactions = compoundProvider.getInteractionsByMaterialId(id)
        val percent = percentOf(userDurationMs, materialDurationMs)
        // Only completed interactions add points, so failures earn nothing here even though
        // getMaterial marks them as done. A null list gives 0.
        val points = interactions?.asSequence()?.filter { it.status == "completed" }
            ?.fold(0) { acc: Int, statisticInteraction: InteractionStatistic ->
                acc + statisticInteraction.points
            } ?: 0
        val statistic = ProgramMaterialOfflineStatistic()
        statistic.id = id
        statistic.type = "video"
        // Uses the session field, not a value derived from the watched duration.
        statistic.startTime = startTime
        statistic.endTime = SystemExt.currentTimeSeconds()
        statistic.duration = durationSecond
        statistic.points = points
        statistic.percent = percent.toInt()
        compoundProvider.addMaterialStatistic(statistic)
    }

    fun saveScreenshot(screenshot: Any) {
        contextInteractor.saveScreenshot(screenshot)
    }

    fun userAllowSkip(): Boolean {
        val user = userStorage.getUser()
        return user.isAllowSkipMaterials
    }

    suspend fun setLastWatchMoment(id: Int, timeMs: Long) {
        // Stored in whole seconds, so 12750 ms is saved as 12 and read back later as 12000 ms.
        videoSettingsProvider.addObject(ProgramMaterialVideoSettings(id, timeMs / 1000))
    }

    suspend fun getLastWatchMoment(id: Int): Long {
        // With no saved settings, playback starts at 0.
        val materialVideoSettings = videoSettingsProvider.getObject(id) ?: return 0
        return materialVideoSettings.lastWatchTime * 1000
    }

    fun isFirstVideo(): Boolean {
        return keyValueStore.getBoolean("is_first_video")
    }

    fun setFirstVideoWatched() {
        // Writes the same key that isFirstVideo reads, so after this call isFirstVideo returns
        // false.
        keyValueStore.setBoolean("is_first_video", false)
    }

    fun getProgramName(programId: Int): String? {
        return compoundProvider.getLearningProgramName(programId)
    }

}
