/*
 * Drives a multiple-choice question screen. Once the view exists, it reads the interaction's
 * component data off the main thread, takes the question from its item component, and shows it
 * with a single- or multi-answer hint. Answer taps toggle the options and show the check button
 * while at least one option is selected. The check click locks the question for good, records a
 * score only when no statistic exists yet, and then picks a points dialog, an end button or a
 * popup. Whether IsNecessarilyComponent is present decides whether the user may leave before
 * answering and whether onComplete is called.
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.api.Image
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single or multiple choice (texts or pictures) asked in a training video. The first answer
 * gives points when right; a wrong answer to a mandatory one sends the user back in the video.
 */
class TrainingVideoTestMcqPresenter @Inject constructor(private val configurationManager: ConfigurationManager) :
    Presenter<LearnAndroidRouter, TrainingVideoTestMcqAndroidView, TrainingVideoTestMcqInteractor, TestInteractionScreenArguments>(),
    CoroutineScope {

    /**
     * View calls run on the main thread; SupervisorJob keeps one failed launch from cancelling the
     * others.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Stays empty until the load in viewCreated finishes; every component lookup below reads from
     * it.
     */
    private var componentData = ComponentData()
    /**
     * Null when the item component is missing or holds something other than McqQuestion; then
     * answer and check clicks do nothing.
     */
    private var question: McqQuestion? = null
    /**
     * Set once by onCheckClick and never cleared, so answers freeze and back navigation opens up
     * for required questions.
     */
    private var isAnswered = false

    override fun viewCreated() {
        super.viewCreated()
        launch {
            // The read runs on IO; the assignment and everything after it run back on Main.
            componentData = withContext(Dispatchers.IO) { interactor.getInteraction(arguments.interactionId) }
            // Two safe casts: a missing item component and a non-MCQ value both leave question
            // null instead of throwing.
            question = (componentData.data[ItemComponent::class.java] as? ItemComponent)?.value as? McqQuestion
            question?.let {
                view.updateData(listOf(it))
                view.showHint(it.isMultipleAnswers)
            }
            configurationManager.logoUrl?.let { view.setupActionBar(Image(it)) }
            view.showLogo()
            // Optional questions can be left at once: the screen's back flag is raised and an exit
            // icon is shown. Required ones stay blocked until answered, see onBackClick.
            if (!isRequired()) {
                (screen as TrainingVideoTestMcqAndroidScreen).canGoBack = true
                view.showExitIcon()
            }
        }
    }

    /**
     * Always false before the load completes, because componentData is still empty.
     */
    private fun isRequired() = componentData.contains(IsNecessarilyComponent)

    fun onAnswerClick(item: Item, selected: Boolean) {
        val current = question ?: return
        // Once checked, the selection can no longer change.
        if (isAnswered) return
        // Single choice: selecting clears every toggle first, so at most one stays selected. For
        // example, with A selected, tapping B clears A and B, then sets B. Deselecting skips the
        // clear.
        if (selected && !current.isMultipleAnswers) current.items.filterIsInstance<ToggleAnswer>().forEach { it.isSelected = false }
        (item as? ToggleAnswer)?.isSelected = selected
        view.updateData(listOf(current))
        // The check button is visible only while at least one toggle is selected.
        if (current.items.any { it is ToggleAnswer && it.isSelected }) view.showCheckButton() else view.hideCheckButton()
    }

    fun onCheckClick() {
        val current = question ?: return
        if (isAnswered) return
        // Set before launching, so a second tap during the coroutine stops at the guard above.
        isAnswered = true
        launch {
            val isCorrect = current.isCorrect()
            val hasStatistic = componentData.contains(HasStatisticComponent)
            // A missing points or parent id component defaults to 0.
            val points = (componentData.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            val materialId = (componentData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
            // A score is saved only when no statistic exists yet: worth 10 points, a correct
            // answer saves 10 and a wrong one saves 0.
            if (!hasStatistic) {
                withContext(Dispatchers.IO) { interactor.saveStatistic(arguments.interactionId, materialId, if (isCorrect) points else 0) }
            }
            view.disableAnswers()
            view.showStatus(isCorrect)
            view.showAnswers()
            // The first correct answer worth points gets the points dialog. Otherwise a correct or
            // optional answer gets the end button. A wrong required answer gets the popup for its
            // entry path.
            when {
                isCorrect && !hasStatistic && points > 0 -> {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                }
                isCorrect || !isRequired() -> view.showEndButton()
                else -> {
                    view.hideCheckButton()
                    if (arguments.isFromVideo()) view.showFromVideoIncorrectPopup() else view.showFromMenuIncorrectPopup()
                }
            }
            // Only required questions report the result to the caller, after the view has been
            // updated.
            if (isRequired()) arguments.onComplete(isCorrect)
        }
    }

    fun onBackClick() {
        // A required question that has not been checked yet swallows the back press.
        if (!isRequired() || isAnswered) {
            (screen as TrainingVideoTestMcqAndroidScreen).canGoBack = true
            back()
        }
    }
}
