/*
 * Loads one video material of a learning program and plays it. It fills in the title, the stored
 * duration and the SD and HD stream URLs, reports the start to the analytics service, and when
 * playback ends it saves a statistic and then shows an end dialog. All work runs in coroutines
 * under one screen Job, and destroy cancels that Job's children before the base class tears down.
 * The duration field is set only in reloadData and read in onVideoEnd, so the statistic depends on
 * the load having finished.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramMaterialInteractionVideoPresenter : ExoPlayerVideoPresenter<
        ProgramMaterialInteractionVideoPresenter,
        LearningProgramsRouter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(), CoroutineScope {

    private val trackerAnalyitcService: LearningProgramsAnalyitcService

    init {
        val collectorService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
        trackerAnalyitcService = collectorService
    }

    /**
     * One Job for the screen; coroutines launched here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Taken from the ProgressComponent's max; it stays 0 if the material has no such component,
     * and onVideoEnd then sends 0.
     */
    private var duration: Long = 0

    override fun reloadData() {
        launch {
            val data = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.materialId, arguments.interactionId)
            }

            (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
                view.setTitle(it.title)
            }

            (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                duration = it.max.toLong()
            }

            (data.data[VideoComponent::class.java] as? VideoComponent)?.let {
                // Each quality maps to the URL stored under the "sd" or "hd" key, and a missing
                // key puts a null value in the map.
                setContent(
                        mapOf(
                                Quality.SD to it.qualityUrl["sd"],
                                Quality.HD to it.qualityUrl["hd"]
                        )
                )
            }
            trackerAnalyitcService.sendVideoStartLearnInteractionEvent(
                arguments.interactionId,
                (data.data[TitleComponent::class.java] as? TitleComponent)?.title,
                arguments.materialId,
                (data.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title
            )
            // The base reload runs only after the background load and setContent have finished
            // inside this coroutine.
            super.reloadData()
        }
    }


    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun destroy() {
        // cancelChildren stops the launched coroutines but leaves the Job itself active.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        launch {
            try {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    interactor.updateStatistic(arguments.materialId, arguments.interactionId, duration)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                view.fadeOutProgress()
                // The progress overlay is hidden even if the update throws or is cancelled. The
                // dialog opens only while the scope is still active, so a destroyed screen never
                // shows it.
                if (isActive) view.showVideoEndDialog()
            }
        }
    }

    fun onDialogContinueClick() {
        back()
    }
}
