/*
 * Draws a learning-time breakdown as two arc sector diagrams, one split over four parts of the day
 * and one over the seven weekdays. Each part also has a row with a rounded percent label and a
 * coloured circle. initDates turns raw durations into percent shares and fills the rows and the
 * diagrams in one pass. With all-zero input, the sectors are drawn equal and the labels show 0%.
 * All views are found lazily from root, so initDates needs the layout inflated first.
 */
package com.elberex.results.screens.learn_statistic_chart

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import kotlin.math.roundToInt

class LearnStatisticChartAndroidView :
    StatisticCommonAndroidView<LearnStatisticChartPresenter>() {
    /**
     * Each row view holds a TextView with id percent and a view with id circle, which setValue
     * fills.
     */
    private val morning: ViewGroup by lazy {
        root.findViewById(R.id.morning)
    }
    private val day: ViewGroup by lazy {
        root.findViewById(R.id.day)
    }
    private val evening: ViewGroup by lazy {
        root.findViewById(R.id.evening)
    }
    private val night: ViewGroup by lazy {
        root.findViewById(R.id.night)
    }

    private val monday: ViewGroup by lazy {
        root.findViewById(R.id.monday)
    }
    private val tuesday: ViewGroup by lazy {
        root.findViewById(R.id.tuesday)
    }
    private val wednesday: ViewGroup by lazy {
        root.findViewById(R.id.wednesday)
    }
    private val thursday: ViewGroup by lazy {
        root.findViewById(R.id.thursday)
    }
    private val friday: ViewGroup by lazy {
        root.findViewById(R.id.friday)
    }
    private val saturday: ViewGroup by lazy {
        root.findViewById(R.id.saturday)
    }
    private val sunday: ViewGroup by lazy {
        root.findViewById(R.id.sunday)
    }

    private val diagramDays: ArcSectorDiagram by lazy {
        root.findViewById(R.id.diagram_days)
    }

    private val diagramTimes: ArcSectorDiagram by lazy {
        root.findViewById(R.id.diagram_times)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_learn_statistic_chart
    }

    /**
     * dayTime is read at indexes 0..3 (morning, day, evening, night) and weekTime at 0..6 (Monday
     * to Sunday). Shorter lists throw IndexOutOfBoundsException, and extra entries are ignored.
     */
    fun initDates(dayTime: List<Int>, weekTime: List<Int>) {
        val timesData: MutableList<SectorItem> = mutableListOf()
        // The sum is a Float, so the Int-by-Float division below yields a fraction instead of
        // truncating to zero.
        var sumDuration: Float = 0f
        for (i in 0..3) {
            sumDuration += dayTime[i]
        }

        // A max of 100 matches the percent sector values, which add up to 100, or to 4 × 25 when
        // there is no data.
        diagramTimes.setMaxCount(100f)
        for (i in 0..3) {
            var percent = 0f
            if (sumDuration != 0f) {
                // For example, dayTime [30, 60, 90, 120] gives a sum of 300 and shares of 10, 20,
                // 30 and 40 percent.
                percent = (dayTime[i] / sumDuration) * 100f
            }
            var value = percent
            // With no data the sectors are drawn equal while the labels show 0%
            if (sumDuration == 0f) {
                value = 100 / 4f
            }
            var color: Int = android.R.color.black
            // Only the label is rounded, while the sector keeps the exact value. For example, [1,
            // 1, 1, 0] gives labels of 33, 33, 33 and 0, which sum to 99.
            val ceil = percent.roundToInt()
            when (i) {
                0 -> {
                    color = R.color.morning
                    setValue(morning, ceil, color)
                }
                1 -> {
                    color = R.color.day
                    setValue(day, ceil, color)
                }
                2 -> {
                    color = R.color.evening
                    setValue(evening, ceil, color)
                }
                3 -> {
                    color = R.color.night
                    setValue(night, ceil, color)
                }
            }

            timesData.add(
                SectorItem(
                    this.context,
                    color,
                    value
                )
            )
        }

        // The list is filled in the fixed order morning, day, evening, night, so the sectors
        // follow that order.
        diagramTimes.setValues(timesData, true)

        val data: MutableList<SectorItem> = mutableListOf()
        var sum: Float = 0f
        for (i in 0..6) {
            sum += weekTime[i]
        }

        // With no data, a max of 7 lets seven sectors of value 1 fill the arc equally. Otherwise
        // the max is 100, to match the percent values.
        if (sum == 0f) {
            diagramDays.setMaxCount(7f)
        } else {
            diagramDays.setMaxCount(100f)
        }
        for (i in 0..6) {
            var percent = 0f
            if (sum != 0f) {
                // For example, weekTime [2, 2, 2, 2, 2, 0, 0] gives a sum of 10 and 20% for each
                // weekday and 0% for the weekend.
                percent = (weekTime[i] / sum) * 100f
            }
            var value = percent
            // With no data each day gets one unit of the max count of 7
            if (sum == 0f) {
                value = 1f
            }

            val ceil = percent.roundToInt()
            var color: Int = android.R.color.black
            when (i) {
                0 -> {
                    color = R.color.monday
                    setValue(monday, ceil, color)
                }
                1 -> {
                    color = R.color.tuesday
                    setValue(tuesday, ceil, color)
                }
                2 -> {
                    color = R.color.wednesday
                    setValue(wednesday, ceil, color)
                }
                3 -> {
                    color = R.color.thursday
                    setValue(thursday, ceil, color)
                }
                4 -> {
                    color = R.color.friday
                    setValue(friday, ceil, color)
                }
                5 -> {
                    color = R.color.saturday
                    setValue(saturday, ceil, color)
                }
                6 -> {
                    color = R.color.sunday
                    setValue(sunday, ceil, color)
                }
            }

            data.add(
                SectorItem(
                    this.context,
                    color,
                    value
                )
            )
        }

        // The list is filled Monday to Sunday, so the sectors follow that order.
        diagramDays.setValues(data, true)
    }

    /**
     * color is a colour resource id, resolved through ContextCompat. The circle's background must
     * be a GradientDrawable, or the cast throws ClassCastException.
     */
    private fun setValue(row: ViewGroup, value: Int, color: Int) {
        row.findViewById<TextView>(R.id.percent)
            .text = "$value%"
        val drawable: GradientDrawable =
            row.findViewById<View>(R.id.circle).background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context, color))
    }

    /**
     * Left empty with no super call, so none of the base binding runs; the views are resolved
     * lazily instead.
     */
    override fun bindView(view: View) {}
}
