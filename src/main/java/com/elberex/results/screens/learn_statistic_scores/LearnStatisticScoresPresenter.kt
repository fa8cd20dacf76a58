/*
 * Fills the scores view for one course from the interactor: the user's and total scores with their
 * diagram, and a final test block when the course has a final test. A refresh runs when the view
 * is created and on each argument change after that.
 */
package com.elberex.results.screens.learn_statistic_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Scores of a course: the user's of all, the final test's, and the interactions' (the course's
 * scores without the final test's).
 */
class LearnStatisticScoresPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, LearnStatisticScoresAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>() {

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        super.setArguments(arguments)
        if (view.isConstructed) refreshView()
    }

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    private fun refreshView() {
        val training = arguments?.let { interactor.getTraining(it.trainingId) } ?: return
        val finalTest = training.finalTest
        // Example: 10 questions worth 2 each give 20; a course without a final test gives 0.
        val testScores = finalTest?.let { it.questions.size * it.scores } ?: 0
        val testUserScores = finalTest?.finalTestStatistic?.userScores ?: 0
        val userScores = training.trainingStatistic?.userScores ?: 0
        // The total adds the scores of every interaction to the final test's maximum.
        val totalScores = interactor.getInteractions(training.id).sumOf { it.scores } + testScores
        view.setUserScores(userScores)
        view.setTotalScores(totalScores)
        view.setUpTotalDiagram(totalScores, userScores)
        if (finalTest != null) {
            view.showTestStatistic()
            view.setUserTestScores(testUserScores)
            view.setTotalTestScores(testScores)
            view.setUpTestDiagram(testScores.toFloat(), testUserScores.toFloat())
        } else {
            view.hideTestStatistic()
        }
        // Shown only when interactions add scores beyond the test. For example, a total of 20 with
        // a test worth 20 hides the block.
        if (totalScores > testScores) view.showInteractionScores() else view.hideInteractionScores()
    }
}
