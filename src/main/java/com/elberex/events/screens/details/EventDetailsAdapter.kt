/*
 * Shows an event's detail rows, picking a view type from each item's class: a TitleItem, an
 * ApiFile, an EventDto, or anything else as text. The presenter supplies the list through
 * setItems, and the holders send file and sign-up clicks back to it.
 */
package com.elberex.events.screens.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.events.EventDto
import com.elberex.events.R
import com.elberex.events.screens.details.holders.EventTitleViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Rows: the head (TitleItem), texts (description, schedule), files and the sign-up button (the
 * event itself).
 */
class EventDetailsAdapter(presenter: EventDetailsPresenter) :
    ListAdapter<EventDetailsPresenter, Any, ScreenViewHolder<Any, EventDetailsPresenter>>(presenter) {

    /**
     * Mixed item types; the order setItems receives is the order shown.
     */
    private val items = mutableListOf<Any>()

    fun setItems(list: List<Any>) {
        // The list is replaced, not merged, and every row is redrawn.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * Anything unmatched, such as the description or schedule, falls to TEXT and is shown through
     * its toString.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is TitleItem -> TITLE
        is ApiFile -> FILE
        is EventDto -> SIGN_UP
        else -> TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: EventDetailsPresenter): ScreenViewHolder<Any, EventDetailsPresenter> =
        when (type) {
            TITLE -> EventTitleViewHolder(inflateView(parent, R.layout.item_event_title), presenter)
            FILE -> FileHolder(inflateView(parent, R.layout.item_event_file), presenter)
            SIGN_UP -> SignUpHolder(inflateView(parent, R.layout.item_event_sign_up), presenter)
            else -> TextHolder(inflateView(parent, R.layout.item_event_text), presenter)
        }

    class TextHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
        /**
         * Shows any item's toString, so a non-string item appears as its object text.
         */
        override fun refreshState(data: Any) {
            (itemView as TextView).text = data.toString()
        }
    }

    class FileHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
        override fun refreshState(data: Any) {
            // Only FILE rows get this holder, so the cast holds.
            val file = data as ApiFile
            (itemView as TextView).text = file.name
            // The listener is set again on each bind, so a recycled row opens its current file.
            itemView.setOnClickListener { presenter.onFileClick(file) }
        }
    }

    class SignUpHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
        override fun refreshState(data: Any) {
            // userStatus 0 shows the participate label; any other status shows cancel.
            val event = data as EventDto
            (itemView as TextView).setText(
                if (event.userStatus == 0) R.string.events_participate_button_text else R.string.events_cancel_participation_button_text
            )
            // The presenter chooses join or leave from the same userStatus.
            itemView.setOnClickListener { presenter.onParticipateClick(event) }
        }
    }

    /**
     * View type ids; getItemViewType and onCreateViewHolder must agree on them.
     */
    companion object {
        private const val TITLE = 0
        private const val TEXT = 1
        private const val FILE = 2
        private const val SIGN_UP = 3
    }
}
