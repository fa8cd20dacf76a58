/*
 * Drives the video screen of a learning program on top of the ExoPlayer base presenter. reloadData
 * reads the material, the program name and the saved position on IO. It sorts the material's
 * interaction items by timestamp, hands the SD/HD URLs to the player and resumes at the earlier of
 * the saved moment and the watched extent. During playback onProgressChanged tracks the furthest
 * watched point and, when the current second matches an item's timestamp, pauses and shows its
 * popup. onStartInteraction opens the interaction screen and sets resumeOnShowed so that showed()
 * restarts playback on return. Progress is saved through updateMaterial on video end, menu open
 * and back press.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions", "LargeClass")
class ProgramVideoPresenter :
    ExoPlayerVideoPresenter<ProgramVideoPresenter, LearningProgramsRouter,
            ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(),
    CoroutineScope {

    companion object {
        /**
         * If less than this many milliseconds remain when the screen hides, hided() saves 0
         * instead of the position. For example, with a 60000 ms video hidden at 56000 (4000 left),
         * the next visit starts from the beginning.
         */
        const val LAST_WATCH_OFFSET = 5000L
    }

    /**
     * One Job for the screen; coroutines launched from here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    private val analyticsService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Item whose popup last fired. It stops the same item firing again on every progress callback
     * within its matching second; onSeekTo clears it and onInteractionNotCompleted sets it to the
     * item before the rewound one.
     */
    private var lastInteraction: ComponentData? = null
    /**
     * Upper bound for seeking in canUserSeekToPosition; a value of 0 or less places no bound.
     */
    private var nextInteractionMs: Long = 0

    /**
     * Sorted ascending by TimestampComponent in reloadData; items without a timestamp get a null
     * key, which sortedBy places first.
     */
    private var interactions: List<ComponentData> = listOf()
    /**
     * True while an interaction screen opened by onStartInteraction is on top, so that showed()
     * resumes playback once.
     */
    private var resumeOnShowed = false
    /**
     * Furthest position the user has watched. It is seeded from ProgressComponent.count and only
     * grows through max() in onProgressChanged; it limits seeking and is what updateMaterial
     * saves.
     */
    private var userDurationMs = 0L
    private var videoDurationMs = 0L

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()
        analyticsService.sendVideoOpenEvent()
    }

    override fun showed() {
        super.showed()
        if (resumeOnShowed) {
            qualityController.setQuality(qualityController.getUserQuality())
            playQuality(qualityController.getCurrentQuality())
            resumeOnShowed = false
        }
    }

    override fun hided() {
        super.hided()
        // Its own job: the router destroys the screen right after hiding it, and the save must run.
        launch(Dispatchers.Main + SupervisorJob()) {
            withContext(Dispatchers.IO) {
                interactor.setLastWatchMoment(
                    arguments.materialId,
                    if (videoDurationMs - getTimeMs() > LAST_WATCH_OFFSET) {
                        getTimeMs()
                    } else {
                        0L
                    }
                )
            }
        }
    }

    override fun destroy() {
        // Cancels the launched coroutines but leaves the scope's Job active; the hided() save
        // replaced the parent with its own SupervisorJob, so it is not a child and survives this.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onQualityClick() {
        super.onQualityClick()
        analyticsService.sendVideoQualityClickEvent()
    }

    override fun reloadData() {
        // The three IO reads run one after another; timeMs is assigned before super.reloadData()
        // so the restored start position is already set when the base loading runs.
        launch {
            val material = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.materialId)

            }
            val programName = withContext(Dispatchers.IO) {
                interactor.getProgramName(arguments.programId)
            }
            val lastWatchMoment = withContext(Dispatchers.IO) {
                interactor.getLastWatchMoment(arguments.materialId)

            }
            (material.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
                interactions = items
                    .sortedBy { (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs }
            }
            (material.data[VideoComponent::class.java] as? VideoComponent)?.let { content ->
                setContent(
                    mapOf(
                        Quality.SD to content.qualityUrl["sd"],
                        Quality.HD to content.qualityUrl["hd"]
                    )
                )
            }
            (material.data[TitleComponent::class.java] as? TitleComponent)
                ?.let { title -> view.setTitle(title.title) }
            (material.data[ProgressComponent::class.java] as? ProgressComponent)?.let { progress ->
                userDurationMs = progress.count.toLong()
                videoDurationMs = progress.max.toLong()
            }

            if (interactions.isNotEmpty()) {
                view.showMenuInteractions()
            } else {
                view.hideMenuInteractions()
            }
            val title = (material.data[TitleComponent::class.java] as? TitleComponent)?.title
            analyticsService.sendVideoStartLearnEvent(
                arguments.materialId,
                title,
                arguments.programId,
                programName
            )
            // For example, a saved moment of 90000 with 60000 watched starts at 60000, so playback
            // never resumes past what was actually watched.
            timeMs = minOf(lastWatchMoment, userDurationMs)
            super.reloadData()
        }
    }

    override fun receiveData() {
        // Reports success at once because reloadData has already loaded everything this screen
        // needs.
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()
        // Items without a timestamp are dropped from the seek-bar markers.
        val markers = interactions.mapNotNull {
            (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
        }
        view.setMarkers(markers)
    }

    override fun onDataLoaded() {
        view.showScreenshootButton()
        // Only the first video ever watched starts at the downloaded quality; the flag is set here
        // so later videos keep the current quality.
        val newQuality = if (interactor.isFirstVideo()) {
            interactor.setFirstVideoWatched()
            qualityController.getDownloadedQuality()
        } else {
            qualityController.getCurrentQuality()
        }
        qualityController.setQuality(newQuality)
        super.onDataLoaded()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideScreenshootButton()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // Saves progress and then opens the next video of the program. A missing next id is turned
        // into NextVideoIsNotInteractionException so it leaves the screen like any other failure,
        // cancellation is rethrown, and the progress overlay is hidden in every case.
        launch {
            try {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(
                        arguments.materialId,
                        userDurationMs,
                        videoDurationMs
                    )
                }
                val nextVideoId = withContext(Dispatchers.IO) {
                    interactor.getNextVideoId(arguments.programId, arguments.materialId)
                } ?: throw NextVideoIsNotInteractionException()

                router.startMaterialVideoScreen(arguments.programId, nextVideoId)
            } catch (exception: NextVideoIsNotInteractionException) {
                back()
            } catch (error: Throwable) {
                if (error is CancellationException) throw error
                error.printStackTrace()
                back()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun onProgressChanged(timeMs: Long) {
        // Callbacks while paused are ignored, so positions reached by paused seeks neither extend
        // userDurationMs nor fire interactions.
        if (!isPlaying) {
            return
        }
        super.onProgressChanged(timeMs)
        userDurationMs = max(userDurationMs, timeMs)
        for (itemData in interactions) {
            val timestampMs =
                (itemData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
            // Compared at whole-second granularity: positions 12400 and 12999 both give 12 and
            // match a timestamp of 12000. An item without a timestamp counts as 0 and fires in the
            // first second; break limits this to one popup per callback.
            if (timeMs / 1000 == timestampMs / 1000 && lastInteraction != itemData) {
                lastInteraction = itemData
                onInteraction(itemData)
                break
            }
        }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    private val triedDownloadedQualities = mutableSetOf<Quality>()

    /**
     * Set.add returns false once a quality is in the set, so each branch can run only once per
     * presenter; after that, errors go to the base handling.
     */
    override fun onPlayError(exception: Exception) {
        when {
            // Each downloaded copy is tried once, SD before HD, before the default error handling.
            qualityController.isDownloaded(Quality.SD) && triedDownloadedQualities.add(Quality.SD) ->
                playQuality(Quality.SD)
            qualityController.isDownloaded(Quality.HD) && triedDownloadedQualities.add(Quality.HD) ->
                playQuality(Quality.HD)
            else -> super.onPlayError(exception)
        }
    }

    /**
     * Throttled so that repeated taps within 1500 ms save and navigate only once; progress is
     * saved before the interaction list opens.
     */
    fun onShowMenuClick() {
        throttleFirst {
            launch {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(
                        arguments.materialId,
                        userDurationMs,
                        videoDurationMs
                    )
                }
                view.fadeOutProgress()
                router.startMaterialListInteraction(arguments.materialId)
            }
        }
    }

    fun saveScreenshot(screenshot: Any) {
        interactor.saveScreenshot(screenshot)
        view.showSavedScreenshotToast()
    }

    @Suppress("ComplexMethod")
    fun onStartInteraction(interactionId: Int, type: String?) {
        // Set before routing so that the return to this screen resumes playback; the else branch
        // clears it because unknown types just continue playing here.
        resumeOnShowed = true

        // An interaction closed without completing rewinds playback through
        // onInteractionNotCompleted.
        val onCompleted = { isCompleted: Boolean ->
            if (!isCompleted) {
                onInteractionNotCompleted(interactionId)
            }
        }

        when (type) {
            "video" -> router.startMaterialInteractionVideo(
                arguments.materialId,
                interactionId
            )
            "select_image" -> {
                router.startMaterialInteractionMcq(
                    arguments.materialId,
                    interactionId,
                    false,
                    onCompleted
                )
            }
            "mcq" -> router.startMaterialInteractionMcq(
                arguments.materialId,
                interactionId,
                false,
                onCompleted
            )
            "dnd" -> router.startMaterialInteractionDnd(
                arguments.materialId,
                interactionId,
                false,
                onCompleted
            )
            else -> {
                view.play()
                resumeOnShowed = false
            }
        }
    }

    /**
     * On failure the error is only logged and the screen stays open.
     */
    fun onBackPressed() {
        launch {
            try {
                withContext(Dispatchers.IO) {
                        interactor.updateMaterial(
                        arguments.materialId,
                        userDurationMs,
                        videoDurationMs
                    )
                }

                router.goBackToLearningProgramScreen()
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    override fun onSeekTo(timeMs: Long) {
        if (canUserSeekToPosition(timeMs)) {
            super.onSeekTo(timeMs)
            // Cleared so an interaction at or after the new position can fire again.
            lastInteraction = null
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)
        // Play-click analytics are sent only on play while the screen is visible.
        if (isVisible && isPlaying) {
            analyticsService.sendVideoPlayClickEvent()
        }
    }

    private fun canUserSeekToPosition(timeMs: Long): Boolean {
        // With nextInteractionMs = 30000, seeking to 35000 is refused. With userDurationMs =
        // 60000, seeking to 70000 is refused too, unless userAllowSkip() permits skipping.
        val isTimeBeforeInteraction = !(nextInteractionMs > 0 && nextInteractionMs <= timeMs)
        val isTimeWithinWatched = timeMs < userDurationMs
        return interactor.userAllowSkip() || (isTimeWithinWatched && isTimeBeforeInteraction)
    }

    private fun onInteraction(data: ComponentData) {
        view.pause()
        val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        // An item without an id returns here, leaving the video paused with no popup.
        val materialId = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        // Points are offered only on the first encounter: HasStatisticComponent is added to the
        // item as a marker, so later encounters of the same item show 0.
        val points = if ((data.data[HasStatisticComponent::class.java] as? HasStatisticComponent) == null) {
            data += HasStatisticComponent
            (data.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        } else {
            0
        }

        when (type) {
            "video" -> view.showVideoPopup(
                title,
                materialId
            )
            "select_image" -> view.showThinkPopup(
                materialId,
                type,
                points
            )
            "mcq" -> view.showThinkPopup(
                materialId,
                type,
                points
            )
            "dnd" -> view.showThinkPopup(
                materialId,
                type,
                points
            )
            else -> Unit
        }
    }

    /**
     * Rewinds to the previous item's timestamp, or to 0 when the item is first or not found (index
     * -1 gives getOrNull(-2), which is null). Setting lastInteraction to that previous item stops
     * it firing again at the spot playback returns to.
     */
    private fun onInteractionNotCompleted(interactionId: Int) {
        val index =
            interactions.indexOfFirst { (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId }
        val data = interactions.getOrNull(index - 1)
        timeMs = data?.let { (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs } ?: 0L
        lastInteraction = data
        view.applySeekTo(getTimeMs())
    }

    private var throttleJob: Job? = null

    /**
     * The job completes only after the delay, so calls within skipMs of the first are dropped.
     * Here destinationFunction itself launches a coroutine, so the window counts from its launch,
     * not from its completion.
     */
    private fun throttleFirst(skipMs: Long = 1500L, destinationFunction: () -> Unit) {
        if (throttleJob == null || throttleJob?.isCompleted == true) {
            throttleJob = launch {
                destinationFunction()
                delay(skipMs)
            }
        }
    }
}
