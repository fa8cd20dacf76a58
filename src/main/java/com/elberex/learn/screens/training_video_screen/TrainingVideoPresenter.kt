/*
 * Runs a training-video screen on top of the ExoPlayer presenter base. It loads the material and
 * its timed interactions, gives the video URLs to the player, limits seeking, and pauses at
 * interaction timestamps to open quiz or inserted-video screens. reloadData fills the shared state
 * (sorted interactions, furthest watched point, section, skip flag) and then hands control to the
 * base class. onProgressChanged moves the furthest point forward and fires onInteraction.
 * onStartInteraction routes to a child screen and sets resumeOnShowed, so showed() restarts
 * playback on return. Progress is saved through updateMaterial on video end, back press and menu
 * click, and the resume point is saved on hide.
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
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.LearnAnalyticService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingVideoPresenter @Inject constructor(
    private val analyticService: LearnAnalyticService
) :
    ExoPlayerVideoPresenter<TrainingVideoPresenter, LearnAndroidRouter, TrainingVideoAndroidView, TrainingVideoInteractor, TrainingVideoScreenArguments>(),
    CoroutineScope {

    companion object {
        /**
         * Магическая константа, смысл в том, что если до конца просмотра видео осталось меньше чем 5 секунд
         * то это считается просмотром. Поэтому при завершении видео мы устаналиваем время просмотра сразу в 0.
         */
        const val LAST_WATCH_OFFSET = 5000L
    }

    /**
     * Stays -1 until the material carries a ParentIdComponent; it is passed to updateMaterial and
     * to the materials screen.
     */
    private var sectionId: Int = -1
    /**
     * Sorted by timestamp ascending, and items without a TimestampComponent sort first because
     * their key is null; onInteractionNotCompleted depends on this order.
     */
    private var interactions: List<ComponentData> = emptyList()
    /**
     * Stops the same interaction firing again while progress callbacks stay within its second; a
     * seek clears it.
     */
    private var lastInteraction: ComponentData? = null

    /**
     * Furthest position the user has reached, starting from the stored progress count;
     * onProgressChanged only ever raises it, it caps seeking and resume, and it is what gets
     * saved.
     */
    private var userDurationMs: Long = 0
    private var videoDurationMs: Long = 0
    /**
     * True when the material has no IsNecessarilyComponent, which lets the user seek anywhere.
     */
    private var userCanSkip: Boolean = false

    /**
     * One SupervisorJob for the screen; coroutines launched from here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()
    }

    /**
     * canUserSeekToPosition reads this; zero or less means no interaction limit on seeking.
     */
    private var nextInteractionMs: Long = 0
    /**
     * Set when an interaction screen is opened, so that returning to this screen restarts playback
     * once.
     */
    private var resumeOnShowed = false

    override fun showed() {
        super.showed()
        // Re-applies the user's quality and replays the current quality after returning from an
        // interaction screen, then clears the flag so a normal show does not replay.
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
            // Если пользователь хочет выйти из видео не до конца, сохраним где он остановился
            withContext(Dispatchers.IO) {
                // With a 600000 ms video, stopping at 597000 leaves 3000 ≤ 5000, so 0 is saved and
                // the video starts over next time; stopping at 300000 saves 300000.
                val lastWatchMoment = if (videoDurationMs - timeMs > LAST_WATCH_OFFSET) {
                    timeMs
                } else {
                    0L
                }
                interactor.setLastWatchMoment(arguments.materialId, lastWatchMoment)
            }
        }
    }

    override fun reloadData() {
        launch(coroutineContext) {
            // The material and the last watch moment are read one after another on IO before any
            // state is set.
            val material = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.materialId)
            }

            val lastWatchMoment = withContext(Dispatchers.IO) {
                interactor.getLastWatchMoment(arguments.materialId)
            }

            val interactions = material.data[ListComponent::class.java]
            if (interactions is ListComponent) {
                interactions.items?.let { items ->
                    this@TrainingVideoPresenter.interactions = items.sortedBy { item ->
                        (item.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                    }
                }
            }

            val video = material.data[VideoComponent::class.java]
            if (video is VideoComponent) {
                // A quality whose key is missing from qualityUrl is passed as a null URL.
                setContent(
                    mapOf(
                        Quality.SD to video.qualityUrl["sd"],
                        Quality.HD to video.qualityUrl["hd"]
                    )
                )
            }

            val title = material.data[TitleComponent::class.java]
            if (title is TitleComponent) {
                view.setTitle(title.title)
            }

            val progress = material.data[ProgressComponent::class.java]
            if (progress is ProgressComponent) {
                userDurationMs = progress.count.toLong()
                videoDurationMs = progress.max.toLong()
            }

            val parentId = material.data[ParentIdComponent::class.java]
            if (parentId is ParentIdComponent) {
                sectionId = parentId.id
            }

            userCanSkip = material.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent

            if (this@TrainingVideoPresenter.interactions.isNotEmpty()) {
                view.showMenuInteractions()
            } else {
                view.hideMenuInteractions()
            }

            withContext(Dispatchers.IO) {
                val trainingTitle = interactor.getTrainingTitle(arguments.trainingId)
                analyticService.sendVideoContentStartEvent(
                    arguments.materialId,
                    (material.data[TitleComponent::class.java] as? TitleComponent)?.title,
                    arguments.trainingId,
                    trainingTitle
                )
            }
            // Resume never goes past the furthest watched point: a saved moment of 120000 with
            // userDurationMs 90000 resumes at 90000. This is set right before control passes to
            // the base reloadData.
            timeMs = minOf(lastWatchMoment, userDurationMs)
            super.reloadData()
        }
    }

    override fun receiveData() {
        // Loading already happened in reloadData, so success is reported at once.
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()

        // Markers follow the sorted interaction order; interactions without a timestamp get no
        // marker.
        val markers = interactions.mapNotNull {
            it.data[TimestampComponent::class.java]
                    as? TimestampComponent
        }.map { it.timeMs }
        view.setMarkers(markers)
    }

    override fun onDataLoaded() {
        view.showScreenshotButton()
        // The first video ever watched starts at the downloaded quality, and the flag is then
        // cleared so later videos use the current quality.
        if (interactor.isFirstVideo) {
            interactor.setFirstVideoWatched()
            qualityController.setQuality(qualityController.getDownloadedQuality())
        } else {
            qualityController.setQuality(qualityController.getCurrentQuality())
        }
        super.onDataLoaded()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideScreenshotButton()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // Saves progress, then replaces this screen with the next video, or goes back when no next
        // id is returned; any non-cancellation failure is printed and also goes back.
        launch(coroutineContext) {
            try {
                view.fadeInProgress()

                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(arguments.trainingId, sectionId, arguments.materialId, userDurationMs)
                }

                val nextMaterialId = withContext(Dispatchers.IO) {
                    interactor.getNextVideoId(arguments.trainingId, arguments.materialId)
                }

                if (nextMaterialId is Int) {
                    router.replaceTrainingVideo(arguments.trainingId, nextMaterialId, arguments.from)
                } else {
                    back()
                }
            } catch (thr: Throwable) {
                // Cancellation is rethrown so that destroy stops this coroutine instead of it
                // navigating back.
                if (thr is CancellationException) throw thr
                thr.printStackTrace()
                back()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun onProgressChanged(timeMs: Long) {
        // Callbacks while paused are ignored, so neither progress nor interactions advance.
        if (!isPlaying) return

        super.onProgressChanged(timeMs)
        userDurationMs = maxOf(userDurationMs, timeMs)
        interactions
            .forEach {
                val component = (it.data[TimestampComponent::class.java] as? TimestampComponent)
                val interactionTime = component?.timeMs ?: 0

                // Matching uses whole seconds: 12400 and an interaction at 12900 both give 12. An
                // interaction without a timestamp counts as 0 and fires in the first second. The
                // return allows at most one interaction per callback.
                if ((timeMs / 1_000L) == (interactionTime / 1_000L) && lastInteraction != it) {
                    lastInteraction = it
                    onInteraction(it)
                    return
                }
            }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    private var fallbackQuality: Quality? = null

    override fun onPlayError(exception: Exception) {
        // On a playback error, a downloaded copy is tried first, SD before HD, each at most once.
        if (qualityController.isDownloaded(Quality.SD) && fallbackQuality == null) {
            fallbackQuality = Quality.SD
            playQuality(Quality.SD)
        } else if (qualityController.isDownloaded(Quality.HD) && fallbackQuality != Quality.HD) {
            fallbackQuality = Quality.HD
            playQuality(Quality.HD)
        } else {
            super.onPlayError(exception)
        }
    }

    fun onStartInteraction(interactionId: Int, type: String?) {
        resumeOnShowed = true
        // A false result means the interaction failed, and playback rewinds to the previous
        // interaction.
        val onComplete: (Boolean) -> Unit = { result ->
            if (!result) {
                onInteractionNotCompleted(interactionId)
            }
        }

        when (type) {
            "select_image",
            "mcq" -> {
                analyticService.sendStartTestInsertEvent()
                router.startTestMcqScreen(interactionId, onComplete)
            }
            "dnd" -> {
                analyticService.sendStartTestInsertEvent()
                router.startTestDndScreen(interactionId, onComplete)
            }
            "video" -> {
                analyticService.sendStartVideoInsertEvent()
                router.startInteractionVideo(interactionId, onComplete)
            }
            else -> {
                // An unknown type opens no child screen, so playback resumes here and the
                // resume-on-show flag is cleared.
                view.play()
                resumeOnShowed = false
            }
        }
        // The interaction-start analytics event is sent for every type, including unknown ones.
        launch(Dispatchers.IO) {
            val title = interactor.getInteractionTitle(interactionId)
            analyticService.sendVideoInteractionStartEvent(interactionId, title, arguments.materialId, view.title)
        }
    }

    override fun destroy() {
        // Cancels only children of the screen job; the save launched in hided has its own job and
        // keeps running.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    fun onBackPressed() {
        // Saves progress before navigating back to arguments.from; if the save fails, the error is
        // only printed and the screen stays open.
        launch(coroutineContext) {
            try {
                withContext(Dispatchers.IO) {
                    interactor.updateMaterial(arguments.trainingId, sectionId, arguments.materialId, userDurationMs)
                }
                router.backTo(arguments.from)
            } catch (thr: Throwable) {
                thr.printStackTrace()
            }
        }
    }

    override fun onSeekTo(timeMs: Long) {
        if (canUserSeekToPosition(timeMs)) {
            super.onSeekTo(timeMs)
            lastInteraction = null
        }
    }

    /**
     * When userCanSkip is false, userDurationMs is 60000 and there is no next interaction, a seek
     * to 45000 is allowed and a seek to 70000 is refused.
     */
    private fun canUserSeekToPosition(timeMs: Long): Boolean {
        val canSeek = nextInteractionMs <= 0 || nextInteractionMs > timeMs
        // Без права пропуска перематывать можно только в пределах просмотренного и до следующей интеракции
        return userCanSkip || (timeMs < userDurationMs && canSeek)
    }

    fun onShowMenuClick() {
        // Uses the screen context, so destroy cancels both the save and the navigation.
        launch {
            withContext(Dispatchers.IO) {
                interactor.updateMaterial(arguments.trainingId, sectionId, arguments.materialId, userDurationMs)
            }
            router.startMaterialsScreen(arguments.trainingId, true, sectionId, arguments.materialId)
        }
    }

    /**
     * Always pauses first. Interactions without an IdComponent only pause, and types other than
     * the four listed pause with no popup.
     */
    private fun onInteraction(interaction: ComponentData) {
        view.pause()
        val title = (interaction.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val id = (interaction.data[IdComponent::class.java] as? IdComponent)?.id
        if (id != null) {
            val type = (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            val hasStatistic = (interaction.data[HasStatisticComponent::class.java] as? HasStatisticComponent)
            // Points are offered only the first time: adding HasStatisticComponent marks the
            // interaction, so a later showing offers 0 points.
            val points: Int = if (hasStatistic == null) {
                interaction.plusAssign(HasStatisticComponent)
                (interaction.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            } else {
                0
            }
            when (type) {
                "select_image",
                "dnd",
                "mcq" -> view.showThinkPopup(id, type, points)
                "video" -> view.showVideoPopup(title, id)
            }
        }
    }

    private fun onInteractionNotCompleted(interactionId: Int) {
        // Takes the index of the interaction just before the failed one: with interactions at
        // 10000 and 30000, failing the second gives index 0. Failing the first gives -1, and an id
        // that is not found gives -2.
        val lastInteractionIndex = interactions.indexOfFirst { data ->
            val id = (data.data[IdComponent::class.java] as? IdComponent)?.id
            id is Int && id == interactionId
        } - 1

        var timeMs = 0L
        // An index out of range gives null, which rewinds to 0 and clears lastInteraction.
        val lastInteraction = interactions.getOrNull(lastInteractionIndex)
        lastInteraction?.let { data ->
            timeMs = (data.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0
        }

        // Keeping the previous interaction as lastInteraction stops it firing again right after
        // the rewind to its own timestamp.
        this.lastInteraction = lastInteraction
        this.timeMs = timeMs

        view.applySeekTo(this.timeMs)
    }

    fun saveScreenshot(screenshot: Any) {
        // Runs on the caller's thread; the toast is shown once saveScreenshot returns.
        interactor.saveScreenshot(screenshot)
        view.showSavedScreenshotToast()
    }

}
