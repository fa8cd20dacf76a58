/*
 * Drives a video interaction screen by loading its material on an IO thread, then passing the
 * title to the view and the SD and HD URLs to the player before the base reload runs. When
 * playback ends, the stored material drives a statistics update, and success is reported through
 * the screen arguments' callback. All work runs in the presenter's own main-thread scope, which
 * destroy cancels.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learn.LearnAndroidRouter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractionVideoPresenter : ExoPlayerVideoPresenter<InteractionVideoPresenter,
        LearnAndroidRouter, InteractionVideoAndroidView,
        InteractionVideoInteractor, InteractionVideoScreenArguments>(), CoroutineScope {

    /**
     * The Main dispatcher makes view calls after each withContext run on the UI thread, and the
     * Job lets destroy cancel pending loads and updates.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * This stays null until a reload finishes, and onVideoEnd does nothing while it is null.
     */
    private var interaction: ComponentData? = null
    private var durationMs = 0L

    override fun reloadData() {
        launch {
            val data = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.interactionId)
            }
            (data.data[TitleComponent::class.java] as? TitleComponent)?.apply {
                view.setTitle(title)
            }
            (data.data[ProgressComponent::class.java] as? ProgressComponent)?.apply {
                durationMs = max.toLong()
            }
            (data.data[VideoComponent::class.java] as? VideoComponent)?.apply {
                // A missing key gives a null URL; for example, a material with only "sd" maps HD
                // to null.
                setContent(
                    mapOf(
                        Pair(Quality.SD, qualityUrl["sd"]),
                        Pair(Quality.HD, qualityUrl["hd"])
                    )
                )
            }

            interaction = data
            super.reloadData()
        }
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun destroy() {
        // cancelChildren stops running coroutines but keeps the scope's Job active, so later
        // launches still start.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        interaction?.let { model ->
            launch {
                try {
                    view.fadeInProgress()
                    val materialId =
                        (model.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
                    withContext(Dispatchers.IO) {
                        interactor.updateStatistic(arguments.interactionId, materialId)
                    }
                    // The callback is reached only if the update did not throw; a failure is
                    // printed and the callback is skipped.
                    arguments.function.invoke(true)
                } catch (t: Throwable) {
                    t.printStackTrace()
                } finally {
                    // Runs on success and failure alike; the end dialog only while not cancelled.
                    view.fadeOutProgress()
                    if (isActive) view.showVideoEndDialog()
                }
            }
        }
    }

    fun onDialogContinueClick() {
        back()
    }
}
