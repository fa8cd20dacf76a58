/*
 * Fills the title row of the event details list from a TitleItem: two tag chips for online or
 * offline and compulsory or optional, the title text, and a date block. The date block uses an
 * EventsCalendarData instance from the application assembly. Its target is set from the item's
 * date first, and only after that are isToday, the day, the month name and the time string read
 * from it, so that order must hold. At most one of the today layout and the full date layout is
 * shown.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusMaterial
import com.elberex.core.string
import com.elberex.core.view.StatusTextView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.events.screens.details.TitleItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventTitleViewHolder(view: View, presenter: EventDetailsPresenter) :
    ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    /**
     * Fetched once per holder, but every bind overwrites its target, so its derived values are
     * only valid right after that assignment.
     */
    private val calendarData: EventsCalendarData = BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)

    override fun refreshState(actualData: Any?) {
        // Any other row type returns without touching the views, so they keep whatever an earlier
        // bind set.
        if (actualData !is TitleItem) {
            return
        }

        val item = actualData

        itemView.findViewById<StatusTextView>(R.id.status).status = StatusMaterial.CHECKED_NOT_ACTIVE

        itemView.findViewById<StatusTextView>(R.id.status).text = string(this, if (item.isOnline) R.string.events_tag_online_text else R.string.events_tag_offline_text)

        itemView.findViewById<StatusTextView>(R.id.type).status = StatusMaterial.CHECKED_NOT_ACTIVE

        itemView.findViewById<StatusTextView>(R.id.type).text = string(this, if (item.isRequired) R.string.events_tag_compulsory_text else R.string.events_tag_optional_text)

        itemView.findViewById<TextView>(R.id.name).text = item.title

        calendarData.target = item.date

        // The today check comes before the date check; a date of zero or below that is not
        // reported as today hides both layouts.
        when {

            calendarData.isToday -> {

                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.VISIBLE

                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.time_today).text = calendarData.targetTimeString
            }

            item.date > 0 -> {

                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE

                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.day).text = calendarData.targetDay.toString()

                itemView.findViewById<TextView>(R.id.month).text = calendarData.targetMonthName

                itemView.findViewById<TextView>(R.id.time).text = calendarData.targetTimeString
            }

            else -> {

                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE

                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            }
        }
    }
}
