/*
 * Presents a summary grid of a finished test's results, with actions to retry, open one answer or
 * go home. viewCreated sends an analytics event and loads the test and its statistic by the
 * argument id. showed then hides notifications and fills the list through getResults. It also sets
 * the title and toggles the retry button by comparing turns. showed depends on viewCreated having
 * run first; before that, test is null and statistic is a default instance.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationManager

import java.util.LinkedList

import javax.inject.Inject

class TestAnswersGridPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val settingsProvider: TestSettingsProvider,
        private val analyticService: AttestationAnalyticService,
        private val intercomActionsProvider: IntercomActionsProvider
): CertificationPresenter<AttestationAndroidRouter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(
        timeController, handler, manager) {

    /**
     * Null until viewCreated loads it. showed guards the title and retry logic with safe calls.
     */
    private var test: Test<*>? = null
    /**
     * A default instance until viewCreated replaces it with the stored statistic.
     */
    private var statistic: TestStatistic = TestStatistic()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendTestDetailsClickEvent()
        val id = arguments.id
        test = interactor.getTest(id)
        statistic = interactor.getTestStatistic(id)
    }

    override fun showed() {
        intercomActionsProvider.hideNotifications()
        super.showed()

        view.setListData(
                LinkedList(getResults(test, statistic, arguments.isShowBestResult)))
        view.setStatusText(test?.name)
        test?.let {
            // Retry is offered only while turns remain. For example, currentTurn 1 with turnsCount
            // 3 shows it, while currentTurn 3 hides it. If test is null, neither call is made.
            if (statistic.currentTurn < it.turnsCount)
                view.showAgain()
            else
                view.hideAgain()
        }
    }

    fun onAgainClick() {
        router.startTestProcessScreen(arguments.id)
    }

    fun onQuestionClick(position: Int) {
        // Passes isShowBestResult and the position so the details screen opens the same result set
        // at the tapped item.
        router.startTestFinalDetailsAnswer(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        router.goBackToHome()
    }

    override fun isStrictMode(): Boolean = false

    // Builds a result item per answered question according to the show-answers setting
    fun getResults(test: Test<*>?,
                   statistic: TestStatistic,
                   best: Boolean): List<com.elberex.certification.data.answers.Answer> {
        // Uses the same provider-plus-test settings merge as the single-answer screen, so both
        // screens classify results alike.
        val testSettings = settingsProvider.getSettings().merge(test?.testSettings)
        // best selects userResults, otherwise lastUserResults. A null list yields an empty result.
        val results = if (best) statistic.userResults else statistic.lastUserResults
        val listData = ArrayList<Answer>()

        if (results != null) {
            for (tr in results) {
                val isHasUserComment = tr.userComment.isNotEmpty()
                val isHasAdminComment = tr.adminComment.isNotEmpty()
                // Matches each result to its question by id to get the recommendation. The
                // recommendation is shown only when its text is non-empty and the settings allow
                // recommendations.
                val testQuestion = test?.questions?.find { it.id == tr.id } as TestQuestion
                val recommendation = testQuestion.recommendation
                val isShowRecommendation = recommendation.isNotEmpty() && testSettings.showRecommendations

                val answer =
                        if (!tr.isQuestionAnswered) {
                            // An unanswered result is NOT_ANSWERED regardless of the show-answers
                            // setting.
                            Result(Result.Status.NOT_ANSWERED, isHasAdminComment, isShowRecommendation)
                        } else {
                            when (testSettings.showCorrectAnswersSetting) {
                                2 -> {
                                    // With a user comment, the status string decides. Scores are
                                    // attached only for "success" or "fail", and recommendations
                                    // are never shown in this branch.
                                    if (isHasUserComment) {
                                        when (tr.getStatus()) {
                                            "success" -> Result(Result.Status.CORRECT, tr.scores, isHasAdminComment, false)
                                            "fail" -> Result(Result.Status.WRONG, tr.scores, isHasAdminComment, false)
                                            else-> Result(Result.Status.ANSWERED, null, isHasAdminComment, false)
                                        }
                                    } else {
                                        // Without a comment, a completion score of exactly 1
                                        // counts as correct; any other score is wrong, and only
                                        // the wrong case may show a recommendation.
                                        val testQuestion = test!!.getQuestion(tr.id)
                                        if (tr.getQuestionCompletionScore(testQuestion) == 1) {
                                            Result(Result.Status.CORRECT, null, false, false)
                                        } else Result(Result.Status.WRONG, false, isShowRecommendation)
                                    }
                                }
                                // Setting 3 never produces CORRECT. A fully scored answer shows as
                                // ANSWERED, while a failed or incomplete one shows as WRONG.
                                3 -> {
                                    if (isHasUserComment) {
                                        when (tr.getStatus()) {
                                            "fail" -> Result(Result.Status.WRONG, null, isHasAdminComment, isShowRecommendation)
                                        else-> Result(Result.Status.ANSWERED, null, isHasAdminComment, isShowRecommendation)
                                        }
                                    } else {
                                        val question = test!!.getQuestion(tr.id)
                                        if (tr.getQuestionCompletionScore(question) == 1) Result(Result.Status.ANSWERED, isHasAdminComment,false) else Result(Result.Status.WRONG, false, isShowRecommendation)
                                    }
                                }
                                else -> Result(Result.Status.ANSWERED, isHasAdminComment, isShowRecommendation)
                            }
                        }
                // One item is added per result, in the same order as the results list, so grid
                // positions line up with the position passed to onQuestionClick.
                listData.add(answer)
            }
        }

        return listData
    }

}
