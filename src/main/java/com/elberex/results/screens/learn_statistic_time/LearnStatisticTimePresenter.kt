/*
 * Presenter for the time statistic: once it has both a constructed view and arguments, it loads
 * the training and the user's material durations, converts both from seconds to whole minutes and
 * hands them to the view. The load starts from viewCreated or from setArguments, and whichever of
 * the two runs second finds both conditions met.
 */
package com.elberex.results.screens.learn_statistic_time

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Loads the training off the main thread, then fills in the time statistic.
fun LearnStatisticTimePresenter.refreshView(trainingId: Int) {
    // The coroutine runs on Main so the view calls below happen on the UI thread; only getTraining
    // is moved to IO.
    GlobalScope.launch(Dispatchers.Main) {
        val training = withContext(Dispatchers.IO) {
            interactor.getTraining(trainingId)
        }

        // A null training leaves the screen unchanged.
        training?.let {
            // Materials without statistics are skipped.
            val userDurationTotal = interactor.getMaterialDurations(trainingId).values.sum().toInt()

            // Integer division truncates to whole minutes, so 5400 s gives 90 and 3599 s gives 59.
            val totalMinutes = it.duration.toInt() / 60
            val userMinutes = userDurationTotal / 60

            view.setTotalTime(totalMinutes)
            view.setUserTime(userMinutes)
            view.setUpTimeDiagram(totalMinutes.toFloat(), userMinutes.toFloat())
        }
    }
}

/** The time the user spent in a course against the course's length. */
class LearnStatisticTimePresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, LearnStatisticTimeAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // This is skipped while the arguments are still null, and setArguments then starts the
        // load.
        arguments?.let { refreshView(it.trainingId) }
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        super.setArguments(arguments)
        // If the view does not exist yet, the refresh is left to viewCreated.
        if (view.isConstructed && arguments != null) refreshView(arguments.trainingId)
    }
}
