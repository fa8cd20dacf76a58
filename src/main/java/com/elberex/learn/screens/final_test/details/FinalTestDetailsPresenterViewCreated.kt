/*
 * Adds a suspend routine to the presenter that reads data through the interactor and pushes it
 * into the view. Only the reads switch to IO, so the caller's context must be one that can update
 * the view.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the test, its results and the training name on the IO dispatcher and fills the view.
internal suspend fun FinalTestDetailsPresenter.loadViewCreatedData() {
    val finalTestId = arguments.finalTestId
    val test = withContext(Dispatchers.IO) { interactor.getTest(finalTestId) }
    // A test with no statistic falls back to a default FinalTestStatistic, so the results and the
    // turn check still run.
    val statistic = test.finalTestStatistic ?: FinalTestStatistic()
    val questions = withContext(Dispatchers.IO) { getResults(test, statistic, arguments.isShowBest) }
    val list = LinkedList(questions)
    view.setListData(list)
    // A null training name becomes an empty string before formatting.
    view.setStatusText(withContext(Dispatchers.IO) { interactor.getTrainingName(finalTestId) } ?: "")
    // Again stays visible while turns remain: currentTurn 1 of turnsCount 3 shows it, and 3 of 3
    // hides it.
    if (statistic.currentTurn < test.turnsCount) {
        view.showAgain()
    } else {
        view.hideAgain()
    }
}
