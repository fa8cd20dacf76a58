/*
 * Builds a per-question status list for a finished test and uses it to drive a read-only answer
 * review pager. viewCreated loads the test and its answers through the interactor and merges the
 * provider's settings with the test's own. It computes answerStatuses once, configures the view
 * and marks progress for the questions. onPageChanged and getStatusForItemOnPosition later read
 * answerStatuses by position, so viewCreated has to run before either of them.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTestWithStatistic
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils

import javax.inject.Inject

class TestAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val settingsProvider: TestSettingsProvider)
    : CertificationPresenter<AttestationAndroidRouter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(timeController, handler, manager) {

    /**
     * Holds one status per user result, indexed by question position. It stays empty until
     * viewCreated fills it, and the position lookups below assume the same indexing.
     */
    private var answerStatuses : MutableList<AnswerStatus> = mutableListOf()

    override fun viewCreated() {
        super.viewCreated()

        val test = interactor.getTest(arguments.id, arguments.isShowBest)
        val answers = interactor.getAnswers(test)

        // The merged settings decide both what the view reveals and how getAnswersStatus picks
        // each code.
        val testSettings = settingsProvider.getSettings().merge(test.testSettings)

        answerStatuses = getAnswersStatus(answers.toList(), test, testSettings).toMutableList()

        view.run {
            setAnswersEnabled(false)
            showAnswers(testSettings.showCorrectAnswers)
            setShowAnswersSetting(testSettings.showCorrectAnswersSetting)
            setShowRecommendationSetting(testSettings.showRecommendations)
            setData(answers)
            showQuestion(arguments.initialPosition)
            showLogo()

            // Every position except initialPosition gets its progress status set here.
            for (i in 0 until answerStatuses.size){
                if (i != arguments.initialPosition)
                    updateProgressStatus(i, answerStatuses[i]?.status ?: -1)
            }
        }
    }

    /**
     * Maps each user result by index, so mcqQuestions[index] must exist for any answered result
     * that reaches a correctness check without a user comment. Scores are kept only when a user
     * comment exists and the status string matches. Any setting other than 2 or 3 leaves an
     * answered result at -4.
     */
    fun getAnswersStatus(
        mcqQuestions: List<Question<*>>,
        test: FullTestWithStatistic,
        testSettings: TestSettings): List<AnswerStatus> =
        test.userResults.mapIndexed { index, result ->
            var status = -4
            var res : Int? = null
            // A user comment switches the decision from the question's own isCorrect check to the
            // result's status string.
            val isHasUserComment = !StringUtils.isEmpty(result.userComment)

            if (result.isQuestionAnswered) {
                when (testSettings.showCorrectAnswersSetting) {
                    // Example: with setting 2, no comment and a correct question, the result is
                    // AnswerStatus(-1, null). With a comment and status "fail", it is
                    // AnswerStatus(-2, scores).
                    2 -> {
                        if (!isHasUserComment)
                            status = if (mcqQuestions[index].isCorrect())
                                -1
                            else -2
                        else {
                            status = when (result.getStatus()) {
                                "fail" -> {
                                    res = result.scores
                                    -2
                                }
                                "success" -> {
                                    res = result.scores
                                    -1
                                }
                                else -> -4
                            }
                        }
                    }
                    // Setting 3 never marks a question correct. A correct answer stays -4 and only
                    // wrong answers become -2; with a comment, only "fail" is marked and carries
                    // its scores.
                    3 -> {
                        if (!isHasUserComment) {
                            status = if (mcqQuestions[index].isCorrect()) {
                                -4
                            } else -2
                        } else {
                            when (result.getStatus()) {
                                "fail" -> {
                                    res = result.scores
                                    status = -2
                                }
                                else -> status = -4
                            }
                        }
                    }
                }
            }
             else {
                // An unanswered result gets 0 whatever the setting.
                status = 0
            }

            AnswerStatus(status, res)
        }



    // status: -4 answered, -1 correct, -2 wrong, 0 not answered
    class AnswerStatus(val status: Int, val scores: Int?)

    override fun isStrictMode() = false

    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        // Reads the stored status for this pager position. Codes outside the four known values
        // show no extra indicator, but the base handler still runs afterwards.
        val result = answerStatuses[position]

        when (result?.status) {
            -4 -> {
                view.showAnswered(result.scores)
            }
            0 -> {
                view.showNoAnswer()
            }
            -1 ->{
                view.showAnsweredStatus(true, result.scores)

            }
            -2 ->{
                view.showAnsweredStatus(false, result.scores)

            }
        }

        super.onPageChanged(question, position)
    }

    /**
     * Reports the stored status code so list items can be drawn to match the pager.
     */
    override fun getStatusForItemOnPosition(position: Int): Int = answerStatuses[position]?.status ?: -1

}
