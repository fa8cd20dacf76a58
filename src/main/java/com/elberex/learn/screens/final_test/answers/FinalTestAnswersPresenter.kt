package com.elberex.learn.screens.final_test.answers

import com.elberex.certification.data.Question
import com.elberex.core.data.common.TestSettings
import com.elberex.finaltest.data.common.UserResults
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.screens.types.base.presenter.Presenter

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinalTestAnswersPresenter : Presenter<LearnAndroidRouter, FinalTestAnswersAndroidView, FinalTestAnswersInteractor, FinalTestAnswersArguments>() {

    private var testSettings: TestSettings? = null
    private var userResults: List<UserResults>? = null
    private var orderedQuestions: List<Question<*>> = LinkedList()

    override fun viewCreated() {
        GlobalScope.launch(Dispatchers.Main) {
            val testId = arguments.finalTestId
            // The test is loaded from storage off the main thread
            val finalTest = withContext(Dispatchers.IO) { interactor.getTest(testId) }
            // A test without statistics gets a fresh statistic object, so the steps below need no
            // null check.
            val statistic = finalTest.finalTestStatistic ?: FinalTestStatistic()
            testSettings = finalTest.getTestSettings()

            // isShowBest must pick the same attempt as in getMcqAnswers, or results and questions
            // would disagree.
            userResults = if (arguments.isShowBest) statistic.userResults else statistic.lastUserResults

            orderedQuestions = LinkedList(interactor.getMcqAnswers(finalTest, statistic, arguments.isShowBest))

            view.setData(orderedQuestions)

            // Data is set first, so initialPosition indexes the list just built.
            view.showQuestion(arguments.initialPosition)

            view.showLogo()
            // Without test settings, answers stay hidden and recommendations off.
            view.showAnswers(testSettings?.showCorrectAnswers ?: false)
            // Answers are read-only, since this screen reviews a finished attempt.
            view.setAnswersEnabled(false)
            view.setShowAnswersSetting(testSettings?.showCorrectAnswersSetting ?: 2)
            view.setShowRecommendationSetting(testSettings?.showRecommendations ?: false)
        }
    }

}
