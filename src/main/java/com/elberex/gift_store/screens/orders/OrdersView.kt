/*
 * Android list view of the user's orders, with swipe support. The presenter pushes the accumulated
 * orders into the adapter. Each row shows the order number, creation date, status and total in
 * points, and a row click opens that order. The time handler is passed from the view down to each
 * row to format the dates.
 */
package com.elberex.gift_store.screens.orders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.CommonOrderResponse
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class OrdersView @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : AndroidListView<OrdersPresenter, OrdersView.Adapter>() {

    override fun getTitle(): String = context.getString(R.string.giftstore_orders_title_text)

    override fun isSwipeEnabled(): Boolean = true

    override fun createAdapter() = Adapter(presenter, timeHandler)

    fun setOrders(orders: List<CommonOrderResponse>) {
        // Full replace and redraw, because each page delivers the whole list so far.
        adapter.items = orders
        adapter.notifyDataSetChanged()
    }

    fun showNetworkError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    class Adapter(presenter: OrdersPresenter, private val timeHandler: ElberexTimeHandler) :
        ListAdapter<OrdersPresenter, CommonOrderResponse, Holder>(presenter) {
        var items: List<CommonOrderResponse> = emptyList()

        override fun getItem(position: Int): CommonOrderResponse = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: OrdersPresenter) =
            Holder(inflateView(parent, R.layout.item_gift_order), presenter, timeHandler)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Each bound position goes back to the presenter, which loads the next page at the
            // last row.
            presenter.onBind(position)
        }
    }

    class Holder(view: View, presenter: OrdersPresenter, private val timeHandler: ElberexTimeHandler) :
        ScreenViewHolder<CommonOrderResponse, OrdersPresenter>(view, presenter) {
        override fun refreshState(data: CommonOrderResponse) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.order_text).text =
                context.getString(R.string.giftstore_order_n_dated_n_text, data.id, timeHandler.getFormattedDate(data.createdAt))
            itemView.findViewById<TextView>(R.id.status_text).text = context.resources.getStringArray(R.array.giftstore_statuses)
                .getOrElse(data.status) { "" }
            itemView.findViewById<TextView>(R.id.total_price).text =
                context.quantityString(R.plurals.common_point_number_text, data.totalPrice, data.totalPrice)
            // Set on each bind, so a recycled row opens the order it now shows.
            itemView.setOnClickListener { presenter.onOrderClick(data) }
        }
    }
}
