/*
 * On view creation it shows progress. In one coroutine it reads the training and downloads its
 * HTML file on IO, then replaces itself with the core HTML presentation screen. Any failure hides
 * the progress, shows a load error and goes back, while cancellation is rethrown instead. destroy
 * cancels the coroutine.
 */
package com.elberex.learn.screens.presentation.html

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
import com.elberex.core.screens.presentation.html.HtmlArguments as PresentationHtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen as PresentationHtmlScreen

/**
 * Gets the training's HTML presentation onto the device and hands it to the presentation screen.
 */
class HtmlPresenter @Inject constructor() :
    Presenter<LearnAndroidRouter, PresentationLoadView, PresentationLoadInteractor, HtmlArguments>(), CoroutineScope {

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
                // A missing training or a missing HTML file fails the same way as a download
                // error.
                val file = training?.html ?: throw IllegalStateException("No presentation")
                withContext(Dispatchers.IO) { interactor.load(file) }
                // Takes the title from the file name, else the training name, and hands over the
                // URL and the watched callback.
                router.replace(PresentationHtmlScreen::class.java, PresentationHtmlArguments(file.url, file.name ?: training.name, arguments.watchedCallback))
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                // Progress is hidden before the check. Cancellation is then rethrown, so a
                // destroyed screen gets no error message or back navigation.
                if (e is CancellationException) throw e
                view.showLoadError()
                router.back()
            }
        }
    }
}
