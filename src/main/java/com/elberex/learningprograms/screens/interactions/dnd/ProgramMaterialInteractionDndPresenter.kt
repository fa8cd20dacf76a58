/*
 * Runs a drag-and-drop question inside a learning material. When the view is created, the
 * presenter loads the interaction's components through the interactor and shows the question, an
 * optional header image and the exit controls. As the user places answers, onAnswerClick keeps
 * each answer in at most one slot and shows the check button once every slot is filled.
 * showAnswers grades the question, saves a statistic only once, then shows a points dialog, an end
 * button or an incorrect popup, depending on IsNecessarilyComponent and the points. Every later
 * call reads componentData, so it only gives meaningful results after viewCreated has loaded it,
 * and leaving the screen is controlled through the screen's canGoBack flag.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramMaterialInteractionDndPresenter :
    Presenter<LearningProgramsRouter,
            ProgramMaterialInteractionDndAndroidView,
            ProgramMaterialInteractionDndInteractor,
            ProgramMaterialInteractionDndScreenArgument>(), CoroutineScope {

    /**
     * The Main dispatcher keeps view calls on the UI thread, and the SupervisorJob stops one
     * failed launch from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Stays empty until viewCreated loads it, so any method called earlier sees no components; for
     * example, onBackClick would then treat the interaction as not necessary.
     */
    var componentData = ComponentData()

    override fun viewCreated() {
        launch {
            val interactionId = arguments.interactionId
            val materialId = arguments.materialId

            // Replaces the whole component set, and every later check reads this field.
            componentData = interactor.getInteraction(materialId, interactionId)
            view.showHint()

            // Components are looked up by class key, so a missing or differently typed entry gives
            // null and no question is shown.
            val questionComponent =
                componentData.data.get(ItemComponent::class.java) as? ItemComponent

            if (questionComponent != null) {
                // The cast expects the item's value to be a DndQuestion, and the view receives it
                // as a one-element list.
                view.updateData(listOf(questionComponent.value as DndQuestion))
            }

            val image = componentData.data.get(ImageComponent::class.java) as? ImageComponent
            // The header image is applied only when it is present and its origin file is not
            // empty.
            if (image != null && !ApiFile.isEmpty(image.image.origin)) {
                view.setupActionBar(image.image)
            }

            view.showLogo()

            // An interaction without IsNecessarilyComponent is optional, so the screen may be left
            // freely and an exit icon is offered.
            if (componentData.data.get(IsNecessarilyComponent::class.java) as? IsNecessarilyComponent == null) {
                (screen as ProgramMaterialInteractionDndScreen).canGoBack = true
            }

            if (componentData.data.get(IsNecessarilyComponent::class.java) as? IsNecessarilyComponent == null) {
                view.showExitIcon()
            }
        }
    }

    override fun destroy() {
        // Cancels loads still running from viewCreated before the base teardown.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    /**
     * Set by showAnswers when the end button is shown; it is true only after a pass that awards no
     * further points.
     */
    private var success = false
    /**
     * True once every DndAnswer in the question has a userAnswer; when it is set, onBackClick lets
     * a necessary interaction be left.
     */
    private var isAllAnswersPresent = false

    fun showAnswers(question: Question<Item>?) {
        // Its own job: the answer's statistic and onComplete must not be lost if the user leaves.
        launch(Dispatchers.Main + SupervisorJob()) {
            var isPassed = true
            // Read before grading so that onComplete fires only for necessary interactions.
            val isNecessarily = componentData.contains(IsNecessarilyComponent)
            val isHasStatistic = componentData.data.get(HasStatisticComponent::class.java) is HasStatisticComponent
            // Takes each placed answer as its id and userAnswer for the statistic; a null question
            // gives an empty list.
            val answers = question?.items?.filterIsInstance<DndAnswer>()?.map {
                InteractionAnswerOption(
                    it.id,
                    it.userAnswer
                )
            } ?: listOf()

            // A pass needs every DndAnswer to be correct, so a null question or one with no items
            // counts as passed.
            if (question?.items?.any {
                    it is DndAnswer && !it.isCorrect()
                } == true) {
                isPassed = false
            }

            // A missing PointsComponent counts as 0 points.
            val points = (componentData.data.get(PointsComponent::class.java) as? PointsComponent)?.points ?: 0

            // The statistic is saved only when none exists yet, and points are sent only on a
            // pass; for example, 10 points and a failed attempt save 0.
            if (!isHasStatistic) {
                withContext(Dispatchers.IO) {
                    interactor.saveStatistic(
                        arguments.interactionId,
                        arguments.materialId,
                        isPassed,
                        if (isPassed) points else 0,
                        "dnd", answers
                    )
                }
            }

            view.showStatus(isPassed)

            if (isPassed) {
                view.showAnswers()
                // Example: a pass worth 10 points with no earlier statistic opens the points
                // dialog, while an existing statistic or 0 points goes straight to the end button.
                if (isHasStatistic || points <= 0) {
                    success = true
                    view.showEndButton(true)
                } else {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                }
            } else if (componentData.data.get(IsNecessarilyComponent::class.java) as? IsNecessarilyComponent != null) {
                // A failed necessary interaction locks the answers and shows a popup chosen by
                // where the user came from, with no end button.
                view.hideCheckButton()
                if (!arguments.fromScreen) {
                    view.showFromVideoIncorrectPopup()
                } else {
                    view.showFromMenuIncorrectPopup()
                }
                view.disableAnswers()
            } else {
                // A failed optional interaction can still be ended, with the answers revealed.
                view.showEndButton(false)
                success = false
                view.showAnswers()
            }

            if (isNecessarily) {
                // Reports the result to the caller after the view is updated, on a pass and on a
                // failure alike.
                arguments.onComplete.invoke(isPassed)
            }
        }
    }

    fun onAnswerClick(item: Item, question: Question<Item>?, selected: Boolean) {
        // Only DndAnswer items are handled; any other Item makes this cast throw
        // ClassCastException.
        val dnd = item as DndAnswer
        if (selected) {
            val userAnswer = dnd.userAnswer

            // An answer can be placed in only one slot, so take it away from any other item first
            question?.items?.forEach { it ->
                if (it is DndAnswer) {
                    if (it.userAnswer != null) {
                        if (it.userAnswer == userAnswer) {
                            it.userAnswer = null
                        }
                    }
                }
            }

            // The loop above also clears dnd itself when it holds this value, so the value is
            // written back; in the end dnd keeps the answer and no other item holds it.
            dnd.userAnswer = userAnswer

            // The check button appears only when no DndAnswer slot is left empty.
            isAllAnswersPresent = true
            if (question?.items?.any {
                    it is DndAnswer && it.userAnswer == null
                } == true) {
                isAllAnswersPresent = false
            }

            if (isAllAnswersPresent) {
                view.showCheckButton()
            }
        } else {
            // On deselect, the items are matched against this item's answer value, not its
            // userAnswer.
            val userAnswer = dnd.answer

            question?.items?.forEach { it ->
                if (it is DndAnswer) {
                    if (it.userAnswer != null) {
                        if (it.userAnswer == userAnswer) {
                            it.userAnswer = null
                        }
                    }
                }
            }

            isAllAnswersPresent = false
            // Any removal leaves a slot empty, so checking is disabled.
            view.hideCheckButton()
        }
    }

    fun onBackClick() {
        // A necessary interaction can be left only after every slot is filled, while an optional
        // one can always be left.
        if (componentData.data.get(IsNecessarilyComponent::class.java) as? IsNecessarilyComponent == null || isAllAnswersPresent) {
            (screen as ProgramMaterialInteractionDndScreen).canGoBack = true
            back()
        }
    }

    fun isStatisticExists(): Boolean {
        // Uses the same test as showAnswers, which skips saving when this is true.
        return componentData.data.get(HasStatisticComponent::class.java) is HasStatisticComponent
    }
}
