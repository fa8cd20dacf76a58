/*
 * Binds one EventDto into a row of the events list and forwards taps on the row, its sign-up
 * button and its add-to-calendar icon to the presenter. Each bind first hides the button and the
 * status line, then shows at most one of them based on userStatus and the registration dates. It
 * then fills the new badge, tag chips, name and date block. Event times are compared against the
 * current time in seconds, while the calendar helper gets startDate multiplied by 1000 before its
 * today, day, month and time values are read.
 */
package com.elberex.events.screens.events

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.events.EventDto
import com.elberex.core.string
import com.elberex.core.view.StatusTextView
import com.elberex.events.R
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventHolder<P>(view: View, presenter: P) : ScreenViewHolder<Any, P>(view, presenter) where P : ListPresenter<*, *, *, *>, P : EventsClickListener {

    private val calendarData: EventsCalendarData = BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)

    /**
     * The cast assumes only EventDto rows are bound to this holder; the click handlers below rely
     * on it too.
     */
    override fun getActualData(): EventDto = super.getActualData() as EventDto

    /**
     * Listeners are attached once and read the bound data and adapterPosition when tapped, so a
     * recycled row reports its current event without new listeners.
     */
    init {
        itemView.setOnClickListener { presenter.onEventClick(getActualData()) }
        itemView.findViewById<TextView>(R.id.sign_up).setOnClickListener { presenter.onParticipateClick(adapterPosition, getActualData()) }
        itemView.findViewById<ImageView>(R.id.add_to_calendar).setOnClickListener {
            presenter.addToCalendarClick(adapterPosition,
                    getActualData(),
                    getActualData().canPartisipate())
        }
    }

    override fun refreshState(act: Any) {
        val actualData = act as? EventDto ?: return

        itemView.findViewById<LinearLayout>(R.id.content).isSelected = presenter.isEventSelected(actualData.id)

        // Resetting both first keeps a recycled row from showing the previous event's button or
        // status; a userStatus outside 0..6 leaves both hidden.
        hideButton()

        hideStatus()

        val currentDate = System.currentTimeMillis() / 1000

        // Shown only for an event that has a date and has not started yet, e.g. now = 1000 with
        // startDate = 1200 shows it, while startDate = 900 hides it.
        itemView.findViewById<ImageView>(R.id.add_to_calendar).visibility =
                if (currentDate < actualData.startDate && actualData.withoutDate != 1) View.VISIBLE else View.GONE

        when (actualData.userStatus) {

            0 -> {

                // && binds tighter than ||, so the limit flag alone marks registration closed,
                // whatever the dates are.
                val isRegisterClosed = actualData.withoutDate == 0 && actualData.registerEndDate < currentDate && actualData.registerEndDate > 0 || actualData.isLimitReached == 1

                // Registration counts as open only while no limit is reached and either the
                // register end time is still in the future or the event has no date.
                val registrationUnavailable = actualData.registerEndDate <= currentDate && actualData.withoutDate != 1 || actualData.isLimitReached != 0

                val eventIsOver = actualData.withoutDate == 0 && actualData.endDate >= 1 && currentDate >= actualData.endDate

                // The order matters: open registration shows the button; otherwise an ended event
                // wins over a closed registration, and anything else falls back to the over
                // status. E.g. now = 1000, registerEndDate = 500, endDate = 2000 and no limit:
                // registration is unavailable, the event is not over, and it is closed, so the
                // closed status shows. With registerEndDate = 1500 the button shows instead.
                when {

                    !registrationUnavailable -> showRegisterButton()

                    eventIsOver -> setStatusIsOver()

                    isRegisterClosed -> setStatusRegistrationClosed()

                    else -> setStatusIsOver()
                }
            }

            1 -> setStatusUnderConsideration()

            2 -> setStatusAccepted()

            3 -> setWaitingConfirmationStatus()

            4 -> setStatusCompleted()

            5 -> setStatusDeclined()

            6 -> setStatusMissed()
        }

        val isRequired = actualData.visitType == 1

        val isOnline = actualData.type == 2

        // Only isNew equal to 1 shows the badge; any other value hides it, so recycled rows drop
        // it.
        if (actualData.isNew == 1) {

            itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.VISIBLE

            itemView.findViewById<StatusTextView>(R.id.is_new_status).status = StatusMaterial.NEW

            itemView.findViewById<StatusTextView>(R.id.is_new_status).text = string(this, R.string.common_new_neuter_gen_status_text)

        } else {

            itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.GONE
        }

        itemView.findViewById<StatusTextView>(R.id.status).status = StatusMaterial.NOT_USED

        itemView.findViewById<StatusTextView>(R.id.status).text = string(this, if (isOnline) R.string.events_tag_online_text else R.string.events_tag_offline_text)

        itemView.findViewById<StatusTextView>(R.id.type).status = StatusMaterial.NOT_USED

        itemView.findViewById<StatusTextView>(R.id.type).text = string(this, if (isRequired) R.string.events_tag_compulsory_text else R.string.events_tag_optional_text)

        itemView.findViewById<TextView>(R.id.name).text = actualData.name

        // startDate is on the same seconds scale as currentDate above, so it is multiplied by 1000
        // before the helper's derived values are read.
        calendarData.target = actualData.startDate * 1000

        // isToday is checked before withoutDate, so the today view is chosen from the target
        // alone; a dateless event that is not today hides both layouts.
        when {

            calendarData.isToday -> {

                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.VISIBLE

                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.time_today).text = calendarData.targetTimeString
            }

            actualData.withoutDate == 0 -> {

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

    private fun showRegisterButton() {

        val event = getActualData()

        itemView.findViewById<TextView>(R.id.sign_up).visibility = View.VISIBLE

        // confirmVisit equal to 1 selects the sign-up label; any other value selects the
        // participate label.
        itemView.findViewById<TextView>(R.id.sign_up).text = if (event.confirmVisit == 1) string(this, R.string.events_sign_up_button_text) else string(this, R.string.events_participate_button_text)
    }

    private fun hideButton() {

        itemView.findViewById<TextView>(R.id.sign_up).visibility = View.GONE
    }

    private fun setStatusCompleted() {

        setStatus(string(this, R.string.events_status_complete_text), R.drawable.small_events_correct, R.color.correct)
    }

    private fun setStatusAccepted() {

        setStatus(string(this, R.string.events_status_i_am_going_text), R.drawable.small_events_correct, R.color.correct)
    }

    private fun setWaitingConfirmationStatus() {

        setStatus(string(this, R.string.events_status_waiting_for_attendance_confirmation_text), R.drawable.small_events_question, R.color.disabled)
    }

    private fun setStatusUnderConsideration() {

        setStatus(string(this, R.string.events_status_under_consideration_text), R.drawable.small_events_question, R.color.disabled)
    }

    private fun setStatusDeclined() {

        setStatus(string(this, R.string.events_status_declined_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusMissed() {

        setStatus(string(this, R.string.events_status_missed_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusIsOver() {

        setStatus(string(this, R.string.events_status_event_is_over_text), R.drawable.small_events_close, R.color.disabled)
    }

    private fun setStatusRegistrationClosed() {

        setStatus(string(this, R.string.events_registration_closed_error_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    /**
     * Every status setter goes through here: it resolves the colour resource, then shows the text
     * in that colour with the drawable as its left compound icon and none on the other sides.
     */
    private fun setStatus(text: String, drawableId: Int, colorId: Int) {

        val color = color(this, colorId)

        itemView.findViewById<TextView>(R.id.event_status).visibility = View.VISIBLE

        itemView.findViewById<TextView>(R.id.event_status).text = text

        itemView.findViewById<TextView>(R.id.event_status).setTextColor(color)

        itemView.findViewById<TextView>(R.id.event_status).setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    private fun hideStatus() {

        itemView.findViewById<TextView>(R.id.event_status).visibility = View.GONE
    }
}
