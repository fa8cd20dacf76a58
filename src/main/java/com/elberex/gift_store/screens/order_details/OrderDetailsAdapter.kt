/*
 * List adapter for the products of one order. The owner passes the whole product list to set, and
 * each row shows the name, points price, amount and a small image. Rows have no click handling;
 * the presenter is passed only because the base adapter and holder constructors take it.
 */
package com.elberex.gift_store.screens.order_details

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elberex.core.data.api.Image
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The products of the order with their price and count.
 */
class OrderDetailsAdapter(
    presenter: OrderDetailsPresenter,
    @Suppress("UNUSED_PARAMETER") timeHandler: ElberexTimeHandler
) : ListAdapter<OrderDetailsPresenter, ProductDto, OrderDetailsAdapter.Holder>(presenter) {

    private var items: List<ProductDto> = emptyList()

    /**
     * Replaces the list and redraws every row; an empty list leaves the list with no rows.
     */
    fun set(products: List<ProductDto>) {
        items = products
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ProductDto = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: OrderDetailsPresenter) =
        Holder(inflateView(parent, R.layout.item_order_product), presenter)

    class Holder(view: View, presenter: OrderDetailsPresenter) : ScreenViewHolder<ProductDto, OrderDetailsPresenter>(view, presenter) {
        override fun refreshState(data: ProductDto) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.product_name).text = data.name
            itemView.findViewById<TextView>(R.id.product_price).text =
                context.quantityString(R.plurals.common_point_number_text, data.price, data.price)
            // data.amount fills the placeholder of the amount string.
            itemView.findViewById<TextView>(R.id.product_amount).text = context.getString(R.string.giftstore_amount_text, data.amount)
            val image = itemView.findViewById<ImageView>(R.id.product_image)
            // The small image size is used here, while the catalogue and details screens ask for
            // medium and large.
            Glide.with(image).load(data.image?.getAnySizeUrl(Image.Size.SMALL)).into(image)
        }
    }
}
