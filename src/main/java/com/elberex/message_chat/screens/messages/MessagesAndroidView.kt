/*
 * List view for the admin channel, with pull-to-refresh, an empty-state layout and a scroll-up
 * menu item, all routed to MessagesPresenter. Items arrive as ComponentData, and each row reads
 * its image, description and date components and shows whichever are present.
 */
package com.elberex.message_chat.screens.messages

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The admin channel: one row per message with its image, text and date.
 */
internal class MessagesAndroidView : AndroidListView<MessagesPresenter, MessagesAndroidView.Adapter>() {

    override fun getTitle(): String = context.getString(R.string.messages_admin_channel_tab_text)

    override fun createAdapter() = Adapter(presenter)

    override fun getEmptyViewLayoutId(): Int = R.layout.messages_empty_view

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int = R.menu.messages_menu

    /**
     * Only the scroll-up item is handled here; any other menu item goes to the parent.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        if (menuItem.itemId == R.id.messages_scroll_up) {
            presenter.onScrollUpClick()
            true
        } else super.onMenuItemSelected(menuItem)

    fun setItems(items: List<ComponentData>) {
        // The whole list is replaced and redrawn at once, with no per-item updates.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun showNetworkErrorToast() {
        Toast.makeText(context, R.string.common_internet_connect_error_alert_text, Toast.LENGTH_SHORT).show()
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    /**
     * Adapter over a plain list that setItems replaces. Each row uses the item_admin_message
     * layout.
     */
    class Adapter(presenter: MessagesPresenter) : ListAdapter<MessagesPresenter, ComponentData, Holder>(presenter) {
        var items: List<ComponentData> = emptyList()

        override fun getItem(position: Int): ComponentData = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: MessagesPresenter) =
            Holder(inflateView(parent, R.layout.item_admin_message), presenter)
    }

    class Holder(itemView: View, presenter: MessagesPresenter) : ScreenViewHolder<ComponentData, MessagesPresenter>(itemView, presenter) {
        private val image: ImageView = itemView.findViewById(R.id.message_image)
        private val text: TextView = itemView.findViewById(R.id.message_text)
        private val date: TextView = itemView.findViewById(R.id.message_date)

        override fun refreshState(data: ComponentData) {
            val imageComponent = data[ImageComponent::class.java]
            // A message without an ImageComponent hides the image view with GONE, so it leaves no
            // empty space.
            image.visibility = if (imageComponent == null) View.GONE else View.VISIBLE
            // The LARGE size of the image is loaded into the row.
            imageComponent?.let { Glide.with(image).load(it.image.getAnySizeUrl(com.elberex.core.data.api.Image.Size.LARGE)).into(image) }
            // A missing description or date component leaves that text empty.
            text.text = data[DescriptionComponent::class.java]?.description
            date.text = data[StringDateComponent::class.java]?.date
            // The listener is set again on every bind, so a recycled row reports the data it shows
            // now.
            itemView.setOnClickListener { presenter.onComponentClick(data, null) }
        }
    }
}
