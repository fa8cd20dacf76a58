/*
 * Shows the cart as a list with a totals line and an order button. Row buttons call the presenter,
 * which sends back new product lists through setProducts. showError turns store error codes into
 * messages.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.SnackBarAction
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.gift_store.R
import com.elberex.gift_store.data.ProductException
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CartView : AndroidListView<CartPresenter, CartView.Adapter>() {

    override fun getLayoutId(): Int = R.layout.screen_cart

    override fun getTitle(): String = context.getString(R.string.giftstore_cart_title_text)

    override fun createAdapter() = Adapter(presenter)

    override fun bindView(root: View) {
        super.bindView(root)
        // Ordering is handled only by the presenter; the view waits for the next setProducts or
        // error.
        root.findViewById<View>(R.id.make_order).setOnClickListener { presenter.onOrderClick() }
    }

    fun setProducts(products: List<ProductDto>) {
        // The whole list is replaced and redrawn on each update.
        adapter.items = products
        adapter.notifyDataSetChanged()
        // The total is the sum of price times amount; for example, 2 at 150 plus 1 at 300 gives
        // 600 points.
        val total = products.sumOf { it.price * it.amount }
        // The balance comes from the presenter's last full cart load.
        val balance = presenter.getBalance()
        root.findViewById<TextView>(R.id.cart_total).text = context.getString(
            R.string.giftstore_cart_total_text,
            context.quantityString(R.plurals.common_point_number_text, total, total),
            context.quantityString(R.plurals.common_point_number_text, balance, balance)
        )
        // An empty cart disables the order button.
        root.findViewById<View>(R.id.make_order).isEnabled = products.isNotEmpty()
    }

    /**
     * The restore action returns the same product object, so undo re-adds its old amount.
     */
    fun showRemovedSnackBar(product: ProductDto) {
        root.snackBar(
            context.getString(R.string.giftstore_removed_from_cart_text, product.name),
            SnackBarAction(context.getString(R.string.giftstore_restore_button_text)) { presenter.onRestoreClick(product) }
        ) { }
    }

    fun showError(error: Throwable) {
        // null means the error is not a ProductException and is shown as a connection failure;
        // 7001 and 7002 get their own texts, and any other code shows the generic order failure.
        val resId = when ((error as? ProductException)?.errorBean?.code) {
            null -> R.string.common_internet_connect_error_alert_text
            CartPresenter.LACK_OF_FUNDS -> R.string.giftstore_not_enough_points_error_text
            CartPresenter.LACK_OF_ITEMS -> R.string.giftstore_not_enough_items_error_text
            else -> R.string.giftstore_order_failed_error_text
        }
        Notifier.notify(root, resId, Notifier.Length.LONG)
    }

    fun showNetworkError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * The view sets items and then notifies, so the adapter always shows the last list set.
     */
    class Adapter(presenter: CartPresenter) : ListAdapter<CartPresenter, ProductDto, Holder>(presenter) {
        var items: List<ProductDto> = emptyList()

        override fun getItem(position: Int): ProductDto = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: CartPresenter) =
            Holder(inflateView(parent, R.layout.item_cart_product), presenter)
    }

    class Holder(view: View, presenter: CartPresenter) : ScreenViewHolder<ProductDto, CartPresenter>(view, presenter) {
        /**
         * Listeners are set again on each bind, so they capture this row's current data.
         */
        override fun refreshState(data: ProductDto) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.product_name).text = data.name
            itemView.findViewById<TextView>(R.id.product_price).text =
                context.quantityString(R.plurals.common_point_number_text, data.price, data.price)
            itemView.findViewById<TextView>(R.id.product_amount).text = data.amount.toString()
            // Plus and minus send the shown amount one higher or lower; minus at 1 sends 0, which
            // the presenter turns into removal.
            itemView.findViewById<View>(R.id.amount_plus).setOnClickListener { presenter.onAmountChange(data, data.amount + 1) }
            itemView.findViewById<View>(R.id.amount_minus).setOnClickListener { presenter.onAmountChange(data, data.amount - 1) }
            itemView.findViewById<View>(R.id.product_remove).setOnClickListener { presenter.onRemoveClick(data) }
        }
    }
}
