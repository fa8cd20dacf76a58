/*
 * Grades a drag-and-drop question, records its score once and moves the view into the matching
 * result state. Statistics are saved on the IO dispatcher only when none exist yet. The view then
 * shows a points dialog, an end button or an incorrect popup, and for necessary interactions the
 * outcome is passed to onComplete.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.learn.screens.TestInteractionScreenArguments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TrainingVideoTestDndPresenter.showAnswers(question: Question<*>?) {
    val isNecessarily = componentData.contains(IsNecessarilyComponent)
    val hasStatistic = componentData.data[HasStatisticComponent::class.java] is HasStatisticComponent
    // A null question or null item list counts as incorrect, while an empty item list counts as
    // correct because all is true for no items.
    val isCorrect = question?.items?.all { item -> item is DndAnswer && item.isCorrect() } ?: false
    val points = (componentData.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
    val parentId = (componentData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0

    if (!hasStatistic) {
        withContext(Dispatchers.IO) {
            interactor.saveStatistic(
                arguments.interactionId,
                parentId,
                if (isCorrect) points else 0
            )
        }
    }

    view.showStatus(isCorrect)
    if (isCorrect) {
        view.showAnswers()
        // The points dialog appears only on a first correct attempt worth more than zero; with
        // points 0, or an existing statistic, success is set and the end button is shown instead.
        if (!hasStatistic && points > 0) {
            view.hideCheckButton()
            view.showPointsDialog(points)
        } else {
            success = true
            view.showEndButton(true)
        }
    } else {
        // Necessary interactions lock the answers behind a popup chosen by where the screen was
        // opened from; other interactions end with success false and reveal the answers.
        if (componentData.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
            view.hideCheckButton()
            if(arguments.isFromVideo()) {
                view.showFromVideoIncorrectPopup()
            } else {
                view.showFromMenuIncorrectPopup()
            }
            view.disableAnswers()
        } else {
            success = false
            view.showEndButton(false)
            view.showAnswers()
        }
    }

    if (isNecessarily) {
        (arguments as TestInteractionScreenArguments).onComplete(isCorrect)
    }
}
