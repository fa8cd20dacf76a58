/*
 * Android view for a single product. It wires the add-to-cart and go-to-cart buttons to the
 * presenter and fills the name, description, price, stock, balance and image from a loaded
 * product. It also shows short or long notices for cart results and errors. Each method looks up
 * its views through findViewById on the root when it is called.
 */
package com.elberex.gift_store.screens.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elberex.core.data.api.Image
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.gift_store.R
import com.elberex.gift_store.data.ProductException
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.screens.android.screen.base.AndroidView

class ProductDetailsView : AndroidView<ProductDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_product_details

    override fun getTitle(): String = context.getString(R.string.giftstore_product_title_text)

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.add_to_cart).setOnClickListener { presenter.onAddToCartClick() }
        root.findViewById<View>(R.id.go_to_cart).setOnClickListener { presenter.onCartClick() }
    }

    /**
     * Price and balance use the points plural resource, with the number passed both as the
     * quantity and as the format argument, so the wording follows the number's plural form.
     */
    fun showProduct(product: ProductDto, balance: Int) {
        root.findViewById<TextView>(R.id.product_name).text = product.name
        root.findViewById<TextView>(R.id.product_description).text = product.description
        root.findViewById<TextView>(R.id.product_price).text =
            context.quantityString(R.plurals.common_point_number_text, product.price, product.price)
        root.findViewById<TextView>(R.id.product_stock).text = context.getString(R.string.giftstore_in_stock_text, product.quantity)
        root.findViewById<TextView>(R.id.balance).text =
            context.getString(R.string.giftstore_balance_text, context.quantityString(R.plurals.common_point_number_text, balance, balance))
        val image = root.findViewById<ImageView>(R.id.product_image)
        // The large image size is requested here, while the catalogue rows ask for medium.
        Glide.with(image).load(product.image?.getAnySizeUrl(Image.Size.LARGE)).into(image)
        setCartAmount(product.amount)
    }

    /**
     * Kept separate so the presenter can update the cart count after an addition without redrawing
     * the whole product.
     */
    fun setCartAmount(amount: Int) {
        root.findViewById<TextView>(R.id.cart_amount).text = context.getString(R.string.giftstore_in_cart_text, amount)
    }

    fun showAddedToCart() = Notifier.notify(root, R.string.giftstore_added_to_cart_text, Notifier.Length.SHORT)

    /**
     * A ProductException gets the not-enough-items message; any other failure is shown as a
     * connection problem, both for the long duration.
     */
    fun showError(error: Throwable) = Notifier.notify(
        root,
        if (error is ProductException) R.string.giftstore_not_enough_items_error_text else R.string.common_internet_connect_error_alert_text,
        Notifier.Length.LONG
    )

    fun showNetworkError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
