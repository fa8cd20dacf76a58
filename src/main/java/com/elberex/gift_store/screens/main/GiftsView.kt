/*
 * Android list view of the catalogue. It supplies the layout, the title from the module
 * description, swipe support and a menu that leads to cart, orders, conditions and sorting. The
 * presenter pushes product lists and the balance into it. The adapter reports every bound row back
 * to the presenter, which drives loading of the next page, and a row click opens product details
 * through the presenter.
 */
package com.elberex.gift_store.screens.main

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.elberex.core.data.api.Image
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.screens.GiftStoreModuleDescription
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class GiftsView @Inject constructor(
    private val moduleDescription: GiftStoreModuleDescription
) : AndroidListView<GiftsPresenter, GiftsView.Adapter>() {

    override fun getLayoutId(): Int = R.layout.screen_gifts

    override fun getTitle(): String = moduleDescription.title

    override fun createAdapter() = Adapter(presenter)

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int = R.menu.menu_gift_store

    /**
     * Known items call the presenter and return true to consume the click; other items go to the
     * base class, and its result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.giftstore_cart -> presenter.onCartClick()
            R.id.giftstore_orders -> presenter.onOrdersClick()
            R.id.giftstore_conditions -> presenter.onConditionsClick()
            R.id.giftstore_sort -> presenter.onSortClick()
            else -> return super.onMenuItemSelected(menuItem)
        }
        return true
    }

    fun setProducts(products: List<ProductDto>) {
        adapter.items = products
        // The whole list is replaced and redrawn, because each page delivers the full accumulated
        // list rather than only the new rows.
        adapter.notifyDataSetChanged()
    }

    fun setBalance(balance: Int) {
        root.findViewById<TextView>(R.id.balance).text =
            context.getString(R.string.giftstore_balance_text, context.quantityString(R.plurals.common_point_number_text, balance, balance))
    }

    fun showNetworkError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * selected is the index of the current order in the presenter's sort list, so the entries of
     * the sort items array must stay in the same order as that list.
     */
    fun showSortDialog(selected: Int) {
        AlertDialog.Builder(context)
            .setTitle(R.string.giftstore_sort_title_text)
            .setSingleChoiceItems(R.array.giftstore_sort_items, selected) { dialog, which ->
                dialog.dismiss()
                presenter.onSortSelected(which)
            }
            .show()
    }

    /**
     * Adapter over the list handed in by setProducts; items is replaced whole rather than changed
     * in place.
     */
    class Adapter(presenter: GiftsPresenter) : ListAdapter<GiftsPresenter, ProductDto, Holder>(presenter) {
        var items: List<ProductDto> = emptyList()

        override fun getItem(position: Int): ProductDto = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: GiftsPresenter) =
            Holder(inflateView(parent, R.layout.item_gift_product), presenter)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The position is reported after the row is bound, so the presenter can start loading
            // the next page when the last row appears.
            presenter.onBind(position)
        }
    }

    class Holder(view: View, presenter: GiftsPresenter) : ScreenViewHolder<ProductDto, GiftsPresenter>(view, presenter) {
        override fun refreshState(data: ProductDto) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.product_name).text = data.name
            itemView.findViewById<TextView>(R.id.product_price).text =
                context.quantityString(R.plurals.common_point_number_text, data.price, data.price)
            val image = itemView.findViewById<ImageView>(R.id.product_image)
            Glide.with(image).load(data.image?.getAnySizeUrl(Image.Size.MEDIUM)).into(image)
            // The listener is set on every bind, so a recycled row opens the product it now shows
            // rather than an earlier one.
            itemView.setOnClickListener { presenter.onProductClick(data) }
        }
    }
}
