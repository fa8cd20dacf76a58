/*
 * Shows a grid of per-question results for one learning-program material test and routes to answer
 * details, a retake or back to the program. Each time the screen is shown, refreshView loads the
 * material and its questions on the IO dispatcher and takes statistics from the last-attempt cache
 * or the interactor. It then turns each statistic result into a Result with getQuestions and
 * passes the list to the view. testMaterial keeps the loaded material so onAgainClick can re-check
 * the retake rule, and destroy cancels any load still running.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramsMaterialTestGridAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager
) : CertificationPresenter<
        LearningProgramsRouter,
        LearningProgramsMaterialTestGridAnswersAndroidView,
        LearningProgramsMaterialTestGridAnswersInteractor,
        LearningProgramsMaterialTestGridAnswersArguments>(timeController, handler, manager),
        CoroutineScope {

    /**
     * The SupervisorJob keeps one failed load from cancelling the scope, so later refreshes can
     * still launch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    /**
     * Until refreshView finishes, onAgainClick checks its retake rule against this default
     * instance.
     */
    private var testMaterial: LearningProgramMaterial = LearningProgramMaterial()
    /**
     * Both services come from the application assembly when the presenter is built, not through
     * the injected constructor.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    private val lastAttemptProvider = BaseApp.getApplication().assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // This is sent once per view creation, not on every show.
        tracker.sendTestDetailsClickEvent()
    }

    override fun showed() {
        super.showed()
        // Reloading on every show means returning from a retake shows that attempt's data.
        refreshView()
    }

    override fun destroy() {
        // Children are cancelled before the base teardown so a load still in progress does not
        // update a destroyed view.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    private fun refreshView() {
        launch {
            // The material and questions load one after the other, and questions are fetched even
            // when the material turns out to be missing.
            val material: LearningProgramMaterial? = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.id, arguments.isShowBestResult) }
            val questions = withContext(Dispatchers.IO) { interactor.getQuestions(arguments.id) }

            // Without a material there is nothing to show, so the screen closes.
            if (null == material) {
                back()
                return@launch
            }

            // Viewing the last attempt uses the cached attempt, while best-result mode loads
            // stored statistics by material id.
            val materialStatistic: LearningProgramMaterialStatistic? = if (!arguments.isShowBestResult) {
                lastAttemptProvider.getCacheLastAttempt()
            } else {
                withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
            }
            material.statistic = materialStatistic
            view.setListData(getQuestions(material, questions))
            view.setStatusText(material.name)
            testMaterial = material
            // The retake button needs attempts left and loaded content: attemptsCount 3 with
            // attempt 2 shows it, and with no statistic the attempt count is taken as 0.
            if (material.attemptsCount > (material.statistic?.attempt ?: 0) && interactor.contentLoaded(testMaterial)) {
                view.showAgain()
            } else {
                view.hideAgain()
            }
        }
    }

    /**
     * Returns one Result per statistic result in that order, or an empty list when there are no
     * statistics; questions are used only to look up recommendations by id.
     */
    internal fun getQuestions(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>?): List<Answer> {
        val materialResults = material.statistic?.results
        val answers = ArrayList<Answer>()
        materialResults?.forEach { answer ->
            val isAnswerHasPowers = answer.answer.isNotEmpty()
            val isCommentHasText = answer.comment.isNotEmpty()
            // The recommendation flag is set only when the setting is on and the matching question
            // has a non-empty recommendation.
            val hasRecommendation = if (material.showRecommendationSetting) {
                val question = questions?.firstOrNull { it.id == answer.id }
                question?.recommendation.isNullOrEmpty().not()
            } else {
                false
            }
            val status = when {
                // An unanswered question is NOT_ANSWERED whatever the answer setting.
                answer.isQuestionAnswered.not() -> Result(Result.Status.NOT_ANSWERED, hasRecommendation = hasRecommendation, hasComment = false)
                else -> when (material.showAnswerSetting) {
                    // With setting 3, "failure" is WRONG and any other status is CORRECT; scores
                    // and the comment flag are kept only when answer text exists.
                    3 -> when {
                        isAnswerHasPowers -> when (answer.status) {
                            "failure" -> Result(Result.Status.WRONG, scores = answer.scores, hasComment = isCommentHasText, hasRecommendation = hasRecommendation)
                            else -> Result(Result.Status.CORRECT, scores = answer.scores, hasComment = isCommentHasText, hasRecommendation = hasRecommendation)
                        }
                        else -> if (answer.status == "failure") {
                            Result(Result.Status.WRONG, hasRecommendation = hasRecommendation, hasComment = false)
                        } else {
                            // A correct result without answer text drops the recommendation flag.
                            Result(Result.Status.CORRECT, scores = answer.scores, hasComment = false, hasRecommendation = false)
                        }
                    }
                    // With setting 2 and answer text, "completed" and "failure" map to CORRECT and
                    // WRONG, and any other status is ANSWERED without scores.
                    2 -> when {
                        isAnswerHasPowers -> when (answer.status) {
                            "completed" -> Result(Result.Status.CORRECT, scores = answer.scores, hasComment = isCommentHasText, hasRecommendation = false)
                            "failure" -> Result(Result.Status.WRONG, scores = answer.scores, hasComment = isCommentHasText, hasRecommendation = false)
                            else -> Result(Result.Status.ANSWERED, hasComment = isCommentHasText, hasRecommendation = false)
                        }
                        else -> if (answer.status == "completed") {
                            // A score of 0 is passed as null, so no score is shown.
                            Result(Result.Status.CORRECT, scores = if (answer.scores == 0) null else answer.scores, hasComment = false, hasRecommendation = false)
                        } else {
                            // Without answer text, any status other than "completed" counts as
                            // WRONG.
                            Result(Result.Status.WRONG, hasRecommendation = hasRecommendation, hasComment = false)
                        }
                    }
                    else -> Result(Result.Status.ANSWERED, hasRecommendation = hasRecommendation, hasComment = isCommentHasText)
                }
            }
            answers.add(status)
        }
        return answers
    }

    /**
     * The position is an index into the grid, which follows the order of the statistic results.
     */
    fun onQuestionClick(position: Int) {
        router.startMaterialTestAnswersScreen(arguments.id, arguments.isShowBestResult, position)
    }

    fun onAgainClick() {
        // The rule is checked again on click; if it fails, the button is hidden instead of
        // starting a test.
        if (testMaterial.attemptsCount > (testMaterial.statistic?.attempt
                        ?: 0) && interactor.contentLoaded(testMaterial)) {
            router.startMaterialTestScreen(arguments?.id ?: 0)
        } else {
            view.hideAgain()
        }
    }

    fun onEndClick() {
        // The cached attempt is cleared before leaving so a later visit does not reuse it.
        lastAttemptProvider.clearCacheLastAttempt()
        router.goBackToLearningProgramScreen()
    }
}
