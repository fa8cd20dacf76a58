/*
 * List view for the news feed. Its adapter shows the list the presenter passes in and reports each
 * bound position back, so that binding the last row loads the next page.
 */
package com.elberex.message_chat.screens.news_feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.service.MessageDateFormatter
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

/**
 * News items: author, date, text, the comment count (opens the comments) and a mark for new comments.
 */
class NewsFeedView @Inject constructor(
    private val dateFormatter: MessageDateFormatter
) : AndroidListView<NewsFeedPresenter, NewsFeedView.Adapter>() {

    override fun getTitle(): String = context.getString(R.string.messages_news_tab_text)

    override fun isSwipeEnabled(): Boolean = true

    override fun createAdapter() = Adapter(presenter, dateFormatter)

    fun setItems(items: List<News>) {
        // The adapter keeps the passed list itself, not a copy, so it shows whatever the
        // presenter's list holds at the next redraw.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Redraws one row in place after its comment state or content changed.
     */
    fun updateItem(position: Int) = adapter.notifyItemChanged(position)

    fun showError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    class Adapter(presenter: NewsFeedPresenter, private val dateFormatter: MessageDateFormatter) :
        ListAdapter<NewsFeedPresenter, News, Holder>(presenter) {
        var items: List<News> = emptyList()

        override fun getItem(position: Int): News = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: NewsFeedPresenter) =
            Holder(inflateView(parent, R.layout.item_news), presenter, dateFormatter)

        // Runs after the row is filled, so the presenter sees the position that has just been
        // shown.
        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            presenter.onBind(position)
        }
    }

    class Holder(view: View, presenter: NewsFeedPresenter, private val dateFormatter: MessageDateFormatter) :
        ScreenViewHolder<News, NewsFeedPresenter>(view, presenter) {
        override fun refreshState(data: News) {
            itemView.findViewById<TextView>(R.id.news_author).text = data.owner.name
            // createdAt is in seconds, so 120 becomes 120000 ms for the formatter.
            itemView.findViewById<TextView>(R.id.news_date).text = dateFormatter.format(data.createdAt * 1000)
            itemView.findViewById<TextView>(R.id.news_text).text = data.text
            itemView.findViewById<View>(R.id.news_new_comments).visibility = if (data.hasNewComments) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.news_comments).apply {
                // The count is passed twice: once to choose the plural form and once as the number
                // in the text, so counts of 1 and 5 can use different wording.
                text = context.quantityString(R.plurals.messages_news_comments_count, data.commentsCount, data.commentsCount)
                // The position is read at tap time, not at bind time, so it still matches the row
                // after items are inserted above it.
                setOnClickListener { presenter.onCommentsClick(bindingAdapterPosition) }
            }
        }
    }
}
