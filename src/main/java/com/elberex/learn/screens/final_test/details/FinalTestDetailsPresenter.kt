/*
 * Launches loadViewCreatedData in a main-thread coroutine once the view exists, and destroy
 * cancels whatever is still running. getResults grades a stored attempt question by question, and
 * the clicks route back to sections, start the same test again, or open its answers at the tapped
 * position.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The questions of a final test attempt (the best or the last), each right, wrong or unanswered.
 */
internal class FinalTestDetailsPresenter @Inject constructor() :
    Presenter<LearnAndroidRouter, FinalTestDetailsAndroidView, FinalTestDetailsInteractor, FinalTestDetailsArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        launch { loadViewCreatedData() }
    }

    override fun destroy() {
        // Only the children are cancelled, so the scope stays usable if it launches again.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    /**
     * One result per answered question, in the order of the attempt.
     */
    fun getResults(test: TestCommon, statistic: FinalTestStatistic, isShowBest: Boolean): List<Answer> {
        val results = (if (isShowBest) statistic.userResults else statistic.lastUserResults).orEmpty()
        return results.mapNotNull { result ->
            val question = test.questions.firstOrNull { it.id == result.id } ?: return@mapNotNull null
            // User answers flagged correct are the options picked, since FinalTestInteractor
            // stores each option's selected flag there.
            val picked = result.userAnswers.filter { it.correct }.map { it.id }.toSet()
            val status = when {
                picked.isEmpty() -> Result.Status.NOT_ANSWERED
                // Right only when each option is picked exactly if it is correct: with A and C
                // correct, picking A and C is correct, while picking only A is wrong.
                question.options.all { (it.id in picked) == it.isCorrect } -> Result.Status.CORRECT
                else -> Result.Status.WRONG
            }
            Result(status, false, !question.recommendation.isNullOrEmpty())
        }
    }

    fun endClick() = router.goBackToSections()

    fun againClick() = router.startFinalTest(arguments.finalTestId)

    fun onQuestionClick(position: Int) = router.showFinalTestAnswers(arguments.finalTestId, arguments.isShowBest, position)
}
