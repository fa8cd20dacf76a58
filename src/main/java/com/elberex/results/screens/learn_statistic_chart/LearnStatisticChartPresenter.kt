/*
 * Builds the two chart series for a course from the interactor's training and passes them to the
 * view. refreshView runs when the view is created and again on each argument change after that, so
 * switching courses redraws the charts.
 */
package com.elberex.results.screens.learn_statistic_chart

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Calendar
import javax.inject.Inject

/**
 * When the user learns: the moments the course statistic knows (start, last activity, final test)
 * counted by part of the day (morning 6-12, day 12-18, evening 18-24, night 0-6) and by weekday
 * (Monday first).
 */
class LearnStatisticChartPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, LearnStatisticChartAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        super.setArguments(arguments)
        // Before the view is constructed, viewCreated does the first refresh instead.
        if (view.isConstructed) refreshView()
    }

    private fun refreshView() {
        val training = arguments?.let { interactor.getTraining(it.trainingId) } ?: return
        val statistic = training.trainingStatistic
        val moments = listOfNotNull(
            statistic?.startTime,
            statistic?.timestamp,
            training.finalTest?.finalTestStatistic?.timestamp
        ).filter { it > 0 }
        val dayTime = MutableList(4) { 0 }
        val weekTime = MutableList(7) { 0 }
        val calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so (d + 5) % 7 maps Monday to 0 and
        // Sunday to 6.
        moments.forEach {
            // Timestamps are in seconds; the default Calendar uses the device time zone, so
            // buckets follow local time.
            calendar.timeInMillis = it * 1000
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Example: hour 14 gives (14 - 6) / 6 = 1 (day), hour 23 gives 2 (evening), and hour 3
            // goes to 3 (night).
            dayTime[if (hour < 6) 3 else (hour - 6) / 6]++
            weekTime[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]++
        }
        view.initDates(dayTime, weekTime)
    }
}
