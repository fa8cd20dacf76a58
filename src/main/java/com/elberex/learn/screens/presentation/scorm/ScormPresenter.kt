/*
 * On view creation it shows progress. It reads the training and downloads its SCORM file on IO,
 * then replaces itself with the core player screen, giving it the state saved last. Every state
 * the player reports is forwarded to the callback. Failures hide the progress, show a load error
 * and go back; cancellation is rethrown. destroy cancels the coroutine.
 */
package com.elberex.learn.screens.presentation.scorm

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.presentation.PresentationLoadInteractor
import com.elberex.learn.screens.presentation.PresentationLoadView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.elberex.core.screens.presentation.scorm.ScormArguments as PlayerArguments
import com.elberex.core.screens.presentation.scorm.ScormScreen as PlayerScreen

/**
 * Gets the training's SCORM course onto the device and hands it to the player with the saved state;
 * each new state goes to the callback.
 */
class ScormPresenter @Inject constructor() :
    Presenter<LearnAndroidRouter, PresentationLoadView, PresentationLoadInteractor, ScormArguments>(), CoroutineScope {

    /**
     * View and router calls run on Main.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        // Cancels the pending load before the base teardown.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun viewCreated() {
        super.viewCreated()
        view.fadeInProgress()
        launch {
            try {
                val training = withContext(Dispatchers.IO) { interactor.getTraining(arguments.trainingId) }
                // A missing training or a missing course file fails the same way as a download
                // error.
                val file = training?.scorm ?: throw IllegalStateException("No course")
                withContext(Dispatchers.IO) { interactor.load(file) }
                // The player takes the title first, then the URL, the reverse of the HTML screen's
                // order. The title is the file name, else the training name.
                router.replace(PlayerScreen::class.java, PlayerArguments(file.name ?: training.name, file.url, arguments.data) {
                    // Each state reported by the player goes straight to the callback's
                    // scormUpdate.
                    arguments.callback.scormUpdate(it)
                })
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                // Progress is hidden first. Cancellation is rethrown so it skips the error message
                // and back navigation.
                if (e is CancellationException) throw e
                view.showLoadError()
                router.back()
            }
        }
    }
}
