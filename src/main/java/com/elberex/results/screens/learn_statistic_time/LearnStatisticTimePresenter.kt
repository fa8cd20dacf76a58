package com.elberex.results.screens.learn_statistic_time

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Loads the training off the main thread, then fills in the time statistic.
fun LearnStatisticTimePresenter.refreshView(trainingId: Int) {
    GlobalScope.launch(Dispatchers.Main) {
        val training = withContext(Dispatchers.IO) {
            interactor.getTraining(trainingId)
        }

        // A null training leaves the screen untouched.
        training?.let {
            // Null sections give 0; materials without statistics are skipped.
            val userDurationTotal = it.sections?.let { sections ->
                sections.flatMap { section -> section.materials }.mapNotNull { material -> material.materialStatistic }
                    .sumBy { statistic -> statistic.userDuration }
            } ?: 0

            // Integer division truncates, e.g. 3599 / 60 = 59.
            val totalMinutes = it.duration.toInt() / 60
            val userMinutes = userDurationTotal / 60

            view.setTotalTime(totalMinutes)
            view.setUserTime(userMinutes)
            view.setUpTimeDiagram(totalMinutes.toFloat(), userMinutes.toFloat())
        }
    }
}
