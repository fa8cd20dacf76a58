package com.elberex.attestation.screens.common.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Base of the screens where the user answers questions (a test, an interview, a competency test):
 * one question a page, moving on once it is answered, an optional time limit, and the answers kept
 * when the user finishes. Leaving early (back, or the app left in strict mode) is an interruption.
 */
abstract class QuestionsProcessPresenter<I : Interactor, A : ScreenArguments> : CertificationPresenter<
    AttestationAndroidRouter, QuestionsProcessAndroidView, I, A>(
    BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
    BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private var answered = BooleanArray(0)
    private var timeLimit = 0
    private var startTime = 0L

    /**
     * The pages and the time limit in seconds (0 for none); read off the main thread.
     */
    protected abstract fun loadQuestions(): Pair<List<Question<*>>, Int>

    /**
     * Keeps the answers of a finished or interrupted attempt; runs off the main thread.
     */
    protected abstract fun save(answers: ArrayList<TestUserResult>, startTime: Long)

    /**
     * Where the user goes once the answers are kept.
     */
    protected abstract fun onSaved(overtime: Boolean)

    override fun viewCreated() {
        super.viewCreated()
        setStrictModeEnabled()
        launch {
            val (questions, limit) = withContext(Dispatchers.IO) { loadQuestions() }
            if (questions.isEmpty()) {
                router.back()
                return@launch
            }
            answered = BooleanArray(questions.size)
            timeLimit = limit
            startTime = System.currentTimeMillis() / 1000
            view.setData(questions)
            if (limit > 0) {
                view.hideLogo()
                startTimer(limit)
            } else {
                view.showLogo()
            }
        }
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        view.setTitleRed(seconds < 30)
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        view.setHint(question.isMultipleAnswers)
        updateButton(position)
    }

    override fun onQuestionAnswered(item: Question<*>, position: Int, isAnswered: Boolean, isAllAnswered: Boolean) {
        super.onQuestionAnswered(item, position, isAnswered, isAllAnswered)
        if (position < answered.size) answered[position] = isAnswered
        updateButton(position)
    }

    private fun updateButton(position: Int) {
        view.showButton(answered.getOrElse(position) { false }, position == answered.size - 1 || answered.all { it })
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        val overtime = time <= 0 && timeLimit > 0
        end(items) { onSaved(overtime) }
    }

    /**
     * An interrupted attempt counts, with no answers.
     */
    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        end(emptyList()) { router.back() }
    }

    private fun end(items: List<Question<*>>, then: () -> Unit) {
        launch {
            view.fadeInProgress()
            withContext(Dispatchers.IO) { save(toResults(items), startTime) }
            view.fadeOutProgress()
            then()
        }
    }

    /**
     * The options chosen in each question, in page order.
     */
    private fun toResults(items: List<Question<*>>): ArrayList<TestUserResult> = items.mapTo(ArrayList()) { question ->
        TestUserResult(question.id, question.items.filter { it.isSelected && (it is McqAnswer || it is ImageAnswer) }.map { it.id })
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }
}
