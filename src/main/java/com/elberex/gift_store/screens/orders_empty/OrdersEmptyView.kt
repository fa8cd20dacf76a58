/*
 * Placeholder for the orders area that supplies only a layout and the orders title, typed for a
 * presenter with any type parameters.
 */
package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

class OrdersEmptyView : AndroidView<Presenter<*, *, *, *>>() {

    override fun getLayoutId(): Int = R.layout.screen_orders_empty

    override fun getTitle(): String = context.getString(R.string.giftstore_orders_title_text)
}
