/*
 * Runs a timed, strict-mode multiple-choice final test screen. When the view is created it
 * increments the turn count, loads the test and puts the questions in order, builds view question
 * items, then starts the timer and the session. The answered state of each page is kept in
 * questionAnswers, so the user cannot move forward past an unanswered question. On finish or
 * interrupt the options are turned into a map keyed by question id and sent to endSessionOnce;
 * finish then reloads the test to build the result dialog, and interrupt goes back to sections.
 * test is lateinit and set only inside the viewCreated coroutine, so the finish, interrupt and
 * result paths need that load to have completed.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.data.common.TestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.services.LearnAnalyticService

import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinalTestPresenter @Inject constructor(
        configurationManager: ConfigurationManager,
        private val timeFormatter: TimeFormatter,
        private val timeHandler: TimeHandler,
        timeController: TimeController,
        strictModeHandler: StrictModeHandler,
        @IsTablet
        val isTablet: Boolean,
        val analyticService: LearnAnalyticService
)
    : CertificationPresenter<LearnAndroidRouter, FinalTestAndroidView, FinalTestInteractor, TestArguments>(timeController, strictModeHandler, configurationManager),
        CoroutineScope {

    /**
     * One SupervisorJob for the screen, so coroutines launched with this context do not cancel
     * one another; they are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Turn number returned by incrementTurnsCount, sent with the answers to endSessionOnce.
     */
    private var currentTurn = 0

    private lateinit var test: FinalTest
    private var testSettings: TestSettings? = null
    /**
     * Empty until the data is set, then sized to the question count; an entry becomes true once
     * the question at that page position is reported answered.
     */
    private var questionAnswers = BooleanArray(0)

    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val intercomActionsProvider: IntercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    init {
        // Strict mode is switched on for every instance of this screen.
        strictModeHandler.activated = true
    }

    override fun viewCreated() {
        super.viewCreated()
        // The steps run in order: the turn is counted before the test loads, and the session
        // starts only after the view has its data and the timer is running.
        launch(coroutineContext) {
            // increment current turn
            currentTurn = withContext(Dispatchers.IO) { interactor.incrementTurnsCount(arguments.id) }

            // load test and settings
            test = withContext(Dispatchers.IO) { interactor.getTest(arguments.id) }
            testSettings = test.testSettings
            // With randomQuestions the question order is shuffled, otherwise it is sorted by
            // QuestionOrder; options are shuffled in both cases.
            if (testSettings != null && testSettings!!.randomQuestions) {
                test.questions.shuffle()
            } else {
                test.questions.sortWith(QuestionOrder())
            }
            for (question in test.questions) {
                question.options.shuffle()
            }
            val data = ArrayList<Question<*>>()
            for (question: QuestionCommon in test.questions) {
                val list = LinkedList<Item>()
                // When the question has an image, its preview goes first in the item list.
                if (question.image.hasImage()) list.add(ImagePreview(question.image))
                // Counts the correct options; more than one marks the question as multiple-answer,
                // e.g. 2 correct of 4 gives true and 1 gives false, which later picks the hint in
                // onPageChanged.
                var isMultiple = 0
                for (option: Option in question.options) {
                    if (option.isCorrect) isMultiple++
                    if (option is OptionImpl) {
                        if (option.imageAnswer != null) list.add(ImageAnswer(option.id, option.imageAnswer, option.isCorrect))
                        else (list.add(McqAnswer(option.id, option.answer, option.isCorrect)))
                    }
                }
                data.add(McqQuestion(question.id, question.question, list, isMultiple > 1))
            }
            view.setData(data)
            questionAnswers = BooleanArray(data.size)

            // handle timer
            val timeLimit = test.timeLimit
            // The logo is hidden only on a phone with a non-zero limit, but the timer starts only
            // for a positive one, so a negative limit hides the logo without a timer.
            if (timeLimit != 0 && !isTablet) view.hideLogo() else view.showLogo()
            if (timeLimit > 0) startTimer(timeLimit)

            // start session
            withContext(Dispatchers.IO) { interactor.startSession(test.id) }
        }
    }

    override fun destroy() {
        // Cancels running child coroutines; the SupervisorJob itself stays active.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        // The title turns red below 30 seconds, e.g. 29 gives red and 30 does not.
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onStrictViolated() {
        super.onStrictViolated()
        analyticService.sendTestInterruptEvent()
    }

    override fun onRightClick(currentPosition: Int) {
        // Moving forward is allowed only when the current page was answered, otherwise a toast is
        // shown.
        if (questionAnswers[currentPosition]) super.onRightClick(currentPosition)
        else view.showToastCantGoNextQuestion()
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        // Pausing first keeps time fixed, and it is later read for the time-over flag.
        pauseTimer()
        launch(coroutineContext) {
            view.fadeInProgress()
            analyticService.sendTestCompleteEvent()
            // Answers are saved with their selections kept, and the test is then reloaded so the
            // dialog reads the updated statistic.
            withContext(Dispatchers.IO) { interactor.endSessionOnce(true, test, convertToMap(items, false), currentTurn) }
            test = withContext(Dispatchers.IO) { interactor.getTest(arguments.id) }
            // Formats the user id with a leading hash, e.g. 42 becomes "#42".
            val id = String.format(Locale.getDefault(), "#%d", interactor.getUserId())

            // hide progress dialog
            view.fadeOutProgress()

            // show result dialog
            showResultDialog(id, time <= 0 && test.timeLimit > 0)
        }
    }

    fun showResultDialog(userId: String, timeOver: Boolean) {
        val statistic = test.finalTestStatistic
        var percent: Int = 0
        // The guards keep the divisions away from zero. Example: scores 10, lastUserScores 16 and
        // 2 results give 1600 / 10 = 160, then 160 / 2 = 80 percent, using integer division.
        if (statistic != null) if (test.scores > 0 && statistic.lastUserResults.isNotEmpty()) {
            percent = statistic.lastUserScores * 100 / test.scores / statistic.lastUserResults.size
        }
        var resultValue: String? = null
        var resultText: String? = null
        var againText: String? = null
        var detailsText: String? = null

        testSettings?.let {
            // A setting of 1 shows a percent and 2 shows points; any other value leaves
            // resultValue null.
            when (it.resultValue) {
                1 -> resultValue = stringProvider.getPercentText(percent)
                2 -> statistic?.let { s -> resultValue = stringProvider.getPointNumberText(s.lastUserScores) }
            }
            // Example with percentGood 70: 100 gives the perfect text, 80 gives passed, and 69
            // gives failed.
            if (it.showResultText) resultText = when {
                percent == 100 -> it.testPerfect
                percent >= it.percentGood -> it.testPassed
                else -> it.testFailed
            }
            if (it.allowSeeDetails) detailsText = stringProvider.getDetailsText() // show 'details' button
        }
        // check if user can do this test again
        statistic?.apply {
            // The try-again button appears only while the statistic's currentTurn is below the
            // test's turnsCount.
            if (statistic.currentTurn < test.turnsCount) againText = stringProvider.getAgainText() // show 'try again' button
        }
        val exitText: String? = stringProvider.getExitText()
        // The offline flag is the negation of interactor.isOnline, and the date comes from the
        // current time.
        view.showResultDialog(-1, resultValue, resultText, againText, detailsText, exitText, userId, timeHandler.getFormattedDate(timeHandler.getTime()), !interactor.isOnline, timeOver)
    }


    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        launch(coroutineContext) {
            analyticService.sendTestBreakEvent()
            // Passing true clears every selected flag in the saved answers before going back to
            // sections.
            withContext(Dispatchers.IO) { interactor.endSessionOnce(true, test, convertToMap(items, true), currentTurn) }
            router.goBackToSections()
        }
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        if (question is McqQuestion) {
            // The hint follows isMultipleAnswers, which is set in viewCreated from the count of
            // correct options.
            if (question.isMultipleAnswers) view.setHintMultipleAnswer()
            else view.setHintOneAnswer()
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // The check layout is hidden while a loaded image is open, and onImageCloseClick shows it
        // again if all questions are answered.
        if (loaded && isAllAnswered) view.hideCheckLayout()
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        if (isAllAnswered) view.showCheckLayout()
    }

    override fun onQuestionAnswered(item: Question<*>, position: Int, isAnswered: Boolean, isAllAnswered: Boolean) {
        super.onQuestionAnswered(item, position, isAnswered, isAllAnswered)
        // Stores the per-position state that onRightClick reads, then refreshes the arrows.
        questionAnswers[position] = isAnswered
        view.updateArrows()
    }

    override fun onAllQuestionsAnswered(answered: Boolean) {
        super.onAllQuestionsAnswered(answered)
        if (answered) view.showCheckLayout()
        else view.hideCheckLayout()
    }

    /**
     * Each question's McqAnswer and ImageAnswer items become McqOptionItem entries, and other
     * items such as ImagePreview are skipped; with resetStatistic every selected flag is false,
     * and a repeated question id overwrites the earlier list.
     */
    fun convertToMap(items: List<Question<*>>, resetStatistic: Boolean): MutableMap<Int, MutableList<McqOptionItem>> {
        val map: MutableMap<Int, MutableList<McqOptionItem>> = HashMap()
        for (q: Question<*> in items) {
            val list = ArrayList<McqOptionItem>()
            when {
                else -> {
                    for (item: Item in q.items) {
                        if (item is McqAnswer) list.add(
                                McqOptionItem(null, item.answer, item.isCorrectAnswer, item.id, item.isSelected && !resetStatistic)
                        ) else if(item is ImageAnswer) list.add(
                                McqOptionItem(item.imagePreview.image, null, item.isCorrectAnswer, item.id, item.isSelected && !resetStatistic)
                        )
                    }
                }
            }
            map[q.id] = list
        }
        return map
    }

    fun onDetailsClick(){
        // Notifications are hidden before the details screen opens.
        intercomActionsProvider.hideNotifications()
        router.showFinalTestDetails(arguments.id, false)
    }

    fun onExitClick(){
        router.goBackToSections()
    }

    fun onAgainClick(){
        // Restarts the same test, and its viewCreated will count another turn.
        router.startFinalTest(arguments.id)
    }

    companion object {
        /**
         * In seconds, compared with the remaining seconds in onTime.
         */
        private const val TIME_THRESHOLD = 30
    }
}
