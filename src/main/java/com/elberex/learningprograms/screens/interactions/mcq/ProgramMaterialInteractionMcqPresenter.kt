/*
 * Drives the choice-interaction screen. It loads the question on IO, tracks option selection,
 * grades the answer on check, stores the first result and picks which follow-up the view shows.
 * componentData and question are filled in viewCreated, and every click handler returns early
 * until question is set. isAnswered locks selection and checking after the first check. For a
 * required interaction it also unlocks back and triggers the onComplete callback with the result.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single or multiple choice (text or pictures) asked during a program video. The first answer is
 * stored; a wrong answer to a required one sends the user back in the video.
 */
class ProgramMaterialInteractionMcqPresenter :
    Presenter<LearningProgramsRouter,
            ProgramMaterialInteractionMcqAndroidView,
            ProgramMaterialInteractionMcqInteractor,
            ProgramMaterialInteractionMcqArguments>(), CoroutineScope {

    /**
     * A SupervisorJob, so one failing child coroutine does not cancel the others on this scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var componentData = ComponentData()
    private var question: McqQuestion? = null
    /**
     * Set before the check coroutine starts, so a second tap cannot grade or save twice.
     */
    private var isAnswered = false

    override fun viewCreated() {
        launch {
            // The store read runs on IO; the rest of the block continues on Main.
            componentData = withContext(Dispatchers.IO) {
                interactor.getInteraction(arguments.materialId, arguments.interactionId)
            }
            // Null when the interactor found nothing; the click handlers then do nothing.
            question = (componentData.data[ItemComponent::class.java] as? ItemComponent)?.value as? McqQuestion
            question?.let {
                view.updateData(listOf(it))
                view.showHint(it.isMultipleAnswers)
            }
            val image = componentData.data[ImageComponent::class.java] as? ImageComponent
            // The action bar image is set only when the logo has an origin, so the empty Image
            // fallback is skipped.
            if (image != null && !ApiFile.isEmpty(image.image.origin)) view.setupActionBar(image.image)
            view.showLogo()
            // An optional interaction can be left at once. A required one keeps back blocked until
            // it is answered.
            if (!isRequired()) {
                (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = true
                view.showExitIcon()
            }
        }
    }

    private fun isRequired() = componentData.contains(IsNecessarilyComponent)

    fun onAnswerClick(item: Item, selected: Boolean) {
        val current = question ?: return
        if (isAnswered) return
        // In single choice, a new selection first clears every option so that only one stays
        // selected. In multiple choice, each toggle is independent.
        if (selected && !current.isMultipleAnswers) {
            current.items.filterIsInstance<ToggleAnswer>().forEach { it.isSelected = false }
        }
        (item as? ToggleAnswer)?.isSelected = selected
        view.updateData(listOf(current))
        // The check button is visible while at least one option is selected.
        if (current.items.any { it is ToggleAnswer && it.isSelected }) view.showCheckButton() else view.hideCheckButton()
    }

    fun onCheckClick() {
        val current = question ?: return
        if (isAnswered) return
        isAnswered = true
        launch {
            // The question grades itself from its selected items.
            val isPassed = current.isCorrect()
            val hasStatistic = componentData.contains(HasStatisticComponent)
            // A missing points component counts as zero points.
            val points = (componentData.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            // Only the first answer is stored. When a final status already exists, neither the
            // statistic nor the points are saved again.
            if (!hasStatistic) {
                val answers = current.items.filterIsInstance<ToggleAnswer>().filter { it.isSelected }
                    .map { InteractionAnswerOption(it.id, null) }
                // Falls back to "mcq" when the type component is missing.
                val type = (componentData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "mcq"
                withContext(Dispatchers.IO) {
                    // A wrong answer is stored with zero points.
                    interactor.saveStatistic(arguments.interactionId, arguments.materialId, isPassed, if (isPassed) points else 0, type, answers)
                }
            }
            view.disableAnswers()
            view.showStatus(isPassed)
            view.showAnswers()
            // The branches are checked in order. A first pass worth points shows the points
            // dialog, and any other pass or a failed optional interaction shows the end button.
            // Only a failed required one shows an incorrect popup, chosen by where the screen was
            // opened. For example, a failed required interaction opened from the video shows the
            // video popup.
            when {
                isPassed && !hasStatistic && points > 0 -> {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                }
                isPassed || !isRequired() -> view.showEndButton()
                else -> {
                    view.hideCheckButton()
                    if (arguments.fromMenu) view.showFromMenuIncorrectPopup() else view.showFromVideoIncorrectPopup()
                }
            }
            // Triggered only for required interactions, with the pass result.
            if (isRequired()) arguments.onComplete.invoke(isPassed)
        }
    }

    fun onBackClick() {
        // Back is allowed at any time for optional interactions and only after checking for
        // required ones.
        if (!isRequired() || isAnswered) {
            (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = true
            back()
        }
    }
}
