/*
 * Screen view for time statistics: the presenter passes minute counts, which are formatted through
 * a string resource, and two values for a circle diagram that compares the course length with the
 * time spent.
 */
package com.elberex.results.screens.learn_statistic_time

import android.view.View
import android.widget.TextView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import com.elberex.results.view.widgets.diagrams.CircleDiagram

class LearnStatisticTimeAndroidView : StatisticCommonAndroidView<LearnStatisticTimePresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_learn_statistic_time

    override fun bindView(view: View) = Unit

    /**
     * Both time fields use the same format resource, with the minutes as its argument.
     */
    fun setUserTime(minutes: Int) {
        timeUser.text = context.getString(R.string.myresults_minutes_text, minutes)
    }

    fun setTotalTime(minutes: Int) {
        timeTotal.text = context.getString(R.string.myresults_minutes_text, minutes)
    }

    fun setUpTimeDiagram(duration: Float, userDuration: Float) {
        diagram.setValues(duration, userDuration)
        // The values are stored at once, but drawing is posted to the diagram's message queue and
        // runs on the UI thread one second later, so (90f, 45f) is built after 1000 ms.
        diagram.postDelayed({ diagram.build() }, 1000)
    }

    private val timeUser: TextView by lazy {
        root.findViewById(R.id.time_user)
    }

    private val timeTotal: TextView by lazy {
        root.findViewById(R.id.time_total)
    }

    private val diagram: CircleDiagram by lazy {
        root.findViewById<CircleDiagram>(R.id.time_diagram)
    }
}
