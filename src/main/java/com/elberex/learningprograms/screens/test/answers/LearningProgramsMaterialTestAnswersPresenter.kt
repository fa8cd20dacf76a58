/*
 * Shows a finished learning program material test read-only, with the user's answers on each
 * question. viewCreated starts refreshView, which loads the material, its questions and a
 * statistic (best result or cached last attempt), attaches the statistic to the material, then
 * builds the pages with getQuestionsWithAnswers and a status per page with getAnswersStatus. Both
 * lists come from the same statistic results filtered by the same question ids, so index i of
 * answerStatuses describes page i, which onPageChanged and getStatusForItemOnPosition rely on.
 * Interactor calls run on Dispatchers.IO inside main-thread coroutines that destroy cancels.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LearningProgramsMaterialTestAnswersPresenter @Inject constructor(timeController: TimeController,
                                                                       handler: StrictModeHandler,
                                                                       manager: ConfigurationManager)
    : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestAnswersAndroidView,
        LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(
        timeController,
        handler,
        manager
), CoroutineScope {

    /**
     * Taken from the application's assembly, not injected; read only when the screen shows the
     * last attempt instead of the best result.
     */
    private val lastAttemptProvider: LastAttemptProgramMaterialTestStatisticProvider

    init {
        lastAttemptProvider = BaseApp.getApplication().assembly
            .getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    }

    /**
     * One SupervisorJob for the screen; coroutines launched from here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    override fun destroy() {
        // Cancels running loads before the parent teardown, so a pending load stops at its next
        // suspension instead of calling view methods afterwards.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    private fun refreshView() {
        launch {
            // With no material the screen goes back and the coroutine returns before any view
            // setup.
            val material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.id, arguments.isShowBestResult) }
                    ?: run {
                        back()
                        return@launch
                    }
            val questions = withContext(Dispatchers.IO) { interactor.getQuestions(arguments.id) }
            // With isShowBestResult the statistic for material.id is read on IO; otherwise the
            // cached last attempt is taken directly on the main thread.
            val statistic = if (arguments.isShowBestResult) {
                withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
            }else{
                lastAttemptProvider.getCacheLastAttempt()
            }
            // Both builders below read material.statistic, so it must be set first; if it is null
            // they return null, giving no pages and an empty status list.
            material.statistic  = statistic

            val quest = this@LearningProgramsMaterialTestAnswersPresenter.getQuestionsWithAnswers(material, questions)
            // Statuses are built from the finished pages, not the raw questions, so a result whose
            // question was dropped is dropped here too and indices stay aligned.
            this@LearningProgramsMaterialTestAnswersPresenter.answerStatuses = getAnswersStatus(quest
                    ?: emptyList(), material)?.toMutableList() ?: mutableListOf()
            // Answers stay disabled because the screen only reviews a finished attempt.
            view.setAnswersEnabled(false)
            view.showAnswers(material.isShowCorrectAnswers)
            view.setShowAnswersSetting(material.showAnswerSetting)
            view.setShowRecommendationSetting(material.showRecommendationSetting)
            view.setData(quest)
            view.showQuestion(arguments.position)
            view.showLogo()
            // Progress markers are set for every page except arguments.position, the page opened
            // by showQuestion.
            this@LearningProgramsMaterialTestAnswersPresenter.answerStatuses.forEachIndexed { index, answerStatus ->
                if (index != arguments.position){
                    view.updateProgressStatus(index, answerStatus.status)
                }
            }
        }
    }


    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>?, position: Int) {
        // Each code getAnswersStatus produces has a branch; position must be a valid index into
        // answerStatuses.
        when (answerStatuses[position].status) {
            -1 -> view.showAnsweredStatus(correct = true, scores = answerStatuses[position].scores)
            -2 -> view.showAnsweredStatus(correct = false, scores = answerStatuses[position].scores)
            -4 -> view.showAnswered(scores = answerStatuses[position].scores)
            0 -> view.showNoAnswer()
        }
        super.onPageChanged(question, position)
    }

    /**
     * Element i belongs to page i of the list passed to view.setData; replaced on each refresh.
     */
    internal var answerStatuses: MutableList<AnswerStatus> = mutableListOf()

    /**
     * Returns null when the material has no statistic or results; results whose id matches no page
     * are skipped.
     */
    fun getAnswersStatus(mcqQuestions: List<McqQuestion>, material: LearningProgramMaterial): List<AnswerStatus>? {
        val statistic = material.statistic ?: return null
        val results = statistic.results ?: return null
        return results.map { result ->
            val isCorrect = result.answer.isNotEmpty()
            val status: Int
            val scores: Int?
            val question = mcqQuestions.firstOrNull { it.id == result.id } ?: return@map null
            // An unanswered result is status 0 with no score, whatever the setting.
            if (!result.isQuestionAnswered) {
                status = 0
                scores = null
            }else {
                when (material.showAnswerSetting){
                    // For settings 2 and 3, an empty answer text takes its verdict from the page's
                    // isCorrect and hides a zero score; otherwise the status string decides, e.g.
                    // "completed" with scores 5 gives (-1, 5) and an unknown string gives (-4,
                    // null).
                    2, 3 -> if (!isCorrect) {
                        scores = if (result.scores == 0) null else result.scores
                        status = if (question.isCorrect) -1 else -2
                    }
                    else
                    {
                        when (result.status) {
                            "completed" -> {
                                status = -1
                                scores = result.scores
                            }
                            "failure" -> {
                                status = -2
                                scores = result.scores
                            }
                            else -> {
                                status = -4
                                scores = null
                            }
                        }
                    }
                    else -> {
                        // Other settings show no verdict, so an answered question becomes -4
                        // without a score.
                        status = -4
                        scores = null
                    }
                }
            }
            AnswerStatus(status, scores)
        }.filterNotNull()

    }

    // status: -1 answered correctly, -2 answered incorrectly, -4 answered without verdict, 0 not answered
    class AnswerStatus(val status: Int, val scores: Int?)

    /**
     * Turns each statistic result into a page: an optional image preview, then one comment answer
     * for an open question or one toggle per option, selected when the user picked it. Returns
     * null without statistic or results; results with unknown question ids are skipped.
     */
    fun getQuestionsWithAnswers(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>): List<McqQuestion>? {
        val statistic = material.statistic ?: return null
        val results = statistic.results ?: return null
        return results.map { result ->
            val question = questions.firstOrNull { it.id == result.id }
                    ?: return@map null
            // Open questions count no correct options, so they are never multi-choice.
            val correctAnswersCount = if (question.isOpenQuestion) 0 else question.options.map { it.isCorrect }.count { it }
            val item = mutableListOf<Item>()
            // The preview is added first, so it is the page's first item, and only when the image
            // has some size.
            question.image?.let { image ->
                if (image.hasAnySize()) {
                    item.add(ImagePreview(image))
                }
            }
            if (question.isOpenQuestion) {
                // result.comment is passed to the answer and the user's text set as userAnswer;
                // the answer is always marked selected.
                val answer = CommentAnswer(question.id, null, null, result.comment)
                answer.userAnswer = result.answer
                answer.isSelected = true
                item.add(answer)
            } else {
                question.options.forEach { option ->
                    val userHasSelectedAnswer = result.userAnswers.any { it == option.id }

                    // An option with a sized image becomes an ImageAnswer, otherwise a text
                    // McqAnswer; both carry the option's correctness.
                    val answer: ToggleAnswer = (option.imageAnswer)
                        ?.takeIf(QuestionImage::hasAnySize)
                        ?.let { ImageAnswer(option.id, it, option.isCorrect) }
                        ?: McqAnswer(option.id, option.mcqAnswer, option.isCorrect)

                    answer.isSelected = userHasSelectedAnswer

                    item.add(answer)
                }
            }
            // For example three options with two correct give correctAnswersCount 2 and a
            // multi-choice page; one correct option gives single choice.
            val isMultiChoice = correctAnswersCount > 1
            McqQuestion(question.id, question.name, item, "",
                    isMultiChoice, question.recommendation)
        }.filterNotNull()
    }

    /**
     * Reads the same aligned list, so position must be a valid page index.
     */
    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position].status
    }

}
