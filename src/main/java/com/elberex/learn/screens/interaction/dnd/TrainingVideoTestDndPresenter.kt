/*
 * viewCreated and showAnswers launch the package's own viewCreated and showAnswers functions in
 * main-thread coroutines, imported under other names so the calls do not resolve to these members.
 * Each selection keeps isAllAnswersPresent in step with the slots; that flag shows or hides the
 * check button and, for a mandatory interaction, decides whether back may leave.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNecessarilyComponent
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
import com.elberex.learn.screens.interaction.dnd.showAnswers as checkAnswers
import com.elberex.learn.screens.interaction.dnd.viewCreated as loadInteraction

/**
 * A drag-and-drop interaction of a training video: each answer goes to one slot; check shows
 * whether all are right.
 */
class TrainingVideoTestDndPresenter @Inject constructor(val configurationManager: ConfigurationManager) :
    Presenter<LearnAndroidRouter, TrainingVideoTestDndAndroidView, TrainingVideoTestDndInteractor, TestInteractionScreenArguments>(),
    CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    var componentData = ComponentData()
    var success = false
    private var isAllAnswersPresent = false

    override fun viewCreated() {
        super.viewCreated()
        launch { loadInteraction() }
    }

    fun showAnswers(question: Question<*>?) {
        launch { checkAnswers(question) }
    }

    /**
     * A chosen answer leaves any other slot; check shows once every slot has an answer.
     */
    fun onAnswerClick(item: Item, question: Question<*>?, selected: Boolean) {
        val dnd = item as DndAnswer
        // Selecting keeps the answer this slot already holds and clears it from every other slot:
        // if B holds x and A is selected with x, B is emptied and A keeps x. Deselecting clears
        // every slot that holds this item's own answer.
        val answer = if (selected) dnd.userAnswer else dnd.answer
        question?.items?.filterIsInstance<DndAnswer>()?.forEach { if (it.userAnswer != null && it.userAnswer == answer) it.userAnswer = null }
        if (selected) {
            dnd.userAnswer = answer
            // A null question counts as complete; only drag-and-drop items are checked.
            isAllAnswersPresent = question?.items?.none { it is DndAnswer && it.userAnswer == null } ?: true
            if (isAllAnswersPresent) view.showCheckButton()
        } else {
            isAllAnswersPresent = false
            view.hideCheckButton()
        }
    }

    /**
     * A mandatory interaction can be left only once every slot has an answer.
     */
    fun onBackClick() {
        // Without IsNecessarilyComponent the press always leaves; otherwise it is ignored until
        // every slot is filled. The screen is allowed to go back before back() runs.
        if (!componentData.contains(IsNecessarilyComponent) || isAllAnswersPresent) {
            (screen as TrainingVideoTestDndAndroidScreen).setCanGoBack(true)
            back()
        }
    }
}
