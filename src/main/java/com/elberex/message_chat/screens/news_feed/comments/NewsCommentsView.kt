/*
 * Shows a news item's comments with date headers in one list of Any that holds CommentItem rows
 * and plain date strings. The presenter fills the list with setData and appends older pages with
 * addAll, while new comments and their dates go in at index 0. The adapter reports each bind
 * together with the list size so the presenter can load more, and the send and scroll buttons are
 * handled here.
 */
package com.elberex.message_chat.screens.news_feed.comments

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.comments.adapter.CommentItem
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

/**
 * Comments as in a chat: the list is drawn from the bottom up, so item 0, the newest, is the lowest
 * row and each day's header shows above that day's comments.
 */
class NewsCommentsView @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : AndroidListView<NewsCommentsPresenter, NewsCommentsView.Adapter>() {

    /**
     * Lazy because root exists only after the layout is inflated.
     */
    private val scrollFab by lazy { root.findViewById<View>(R.id.comments_scroll_fab) }

    override fun getLayoutId(): Int = R.layout.screen_news_comments

    override fun getTitle(): String = context.getString(R.string.messages_news_comments_title_text)

    override fun isSwipeEnabled(): Boolean = true

    /**
     * reverseLayout true puts index 0 at the bottom and each higher index above the one before it.
     */
    override fun createLayoutManager() = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)

    override fun createAdapter() = Adapter(presenter, timeHandler)

    override fun bindView(root: View) {
        super.bindView(root)
        val input = root.findViewById<EditText>(R.id.comment_input)
        root.findViewById<View>(R.id.comment_send).setOnClickListener {
            // Surrounding spaces are trimmed, so a message made only of spaces is not sent.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                presenter.sendComment(text)
                // The field is emptied and the keyboard hidden only after a non-empty send.
                input.setText("")
                hideKeyboard()
            }
        }
        // Index 0 is the newest comment, drawn at the bottom, so this scrolls down to it.
        scrollFab.setOnClickListener { recyclerView.scrollToPosition(0) }
    }

    // The presenter shows and hides the progress on the worker thread of its requests.
    override fun fadeInProgress() {
        // Posting runs the parent's fade on the main thread through the root view's message queue.
        root.post { super.fadeInProgress() }
    }

    override fun fadeOutProgress() {
        root.post { super.fadeOutProgress() }
    }

    fun setData(items: MutableList<Any>) {
        // A copy is kept, so later additions here do not change the caller's list.
        adapter.items = items.toMutableList()
        adapter.notifyDataSetChanged()
    }

    fun addAll(items: List<Any>) {
        adapter.items.addAll(items)
        // New items go to the end, which is the top of the screen; with 5 items held and 3 added,
        // rows 5 to 7 are reported as inserted.
        adapter.notifyItemRangeInserted(adapter.items.size - items.size, items.size)
    }

    fun addDateItem(date: String) {
        // Appended after the older comments, so the header is drawn above them.
        adapter.items.add(date)
        adapter.notifyItemInserted(adapter.items.size - 1)
    }

    fun addDateForUserNewComment(date: String) {
        // Goes in at index 0. When addSingleComment runs after it, the comment takes index 0 and
        // the date moves to index 1, just above it.
        adapter.items.add(0, date)
        adapter.notifyItemInserted(0)
    }

    fun addSingleComment(item: CommentItem) {
        adapter.items.add(0, item)
        adapter.notifyItemInserted(0)
        // The list jumps to the bottom so the user sees the comment just sent.
        recyclerView.scrollToPosition(0)
    }

    fun updateItem(position: Int) = adapter.notifyItemChanged(position)

    fun updateTitle(count: Int) = setTitle(context.getString(R.string.messages_news_comments_count_title_text, count))

    fun hideScrollFab() {
        scrollFab.visibility = View.GONE
    }

    fun showError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    class Adapter(presenter: NewsCommentsPresenter, private val timeHandler: ElberexTimeHandler) :
        ListAdapter<NewsCommentsPresenter, Any, Holder>(presenter) {
        var items: MutableList<Any> = mutableListOf()

        override fun getItem(position: Int): Any = items[position]

        override fun getItemCount(): Int = items.size

        // Type 0 is for comments and type 1 for everything else, such as the date strings.
        override fun getItemViewType(position: Int): Int = if (items[position] is CommentItem) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: NewsCommentsPresenter) =
            Holder(inflateView(parent, if (type == 0) R.layout.item_news_comment else R.layout.item_news_comment_date), presenter, timeHandler)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The list size is passed with the position so the presenter can tell when the highest
            // index, the oldest row, is bound.
            presenter.onBind(position, items.size)
        }
    }

    class Holder(view: View, presenter: NewsCommentsPresenter, private val timeHandler: ElberexTimeHandler) :
        ScreenViewHolder<Any, NewsCommentsPresenter>(view, presenter) {
        override fun refreshState(data: Any) {
            if (data !is CommentItem) {
                (itemView as TextView).text = data.toString()
                return
            }
            itemView.findViewById<TextView>(R.id.comment_author).apply {
                text = data.author.name
                // The author name is hidden when previosCommentFromSameAuthor is set, so a run of
                // comments by one author shows the name once.
                visibility = if (data.previosCommentFromSameAuthor) View.GONE else View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.comment_message).text = data.message
            itemView.findViewById<TextView>(R.id.comment_time).text = timeHandler.getFormattedTime(data.time)
        }
    }
}
