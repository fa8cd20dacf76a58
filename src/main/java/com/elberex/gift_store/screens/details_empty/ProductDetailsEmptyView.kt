/*
 * Placeholder view that only supplies a layout, typed for a presenter with any type parameters
 * because it has no behaviour of its own.
 */
package com.elberex.gift_store.screens.details_empty

import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

class ProductDetailsEmptyView : AndroidView<Presenter<*, *, *, *>>() {

    override fun getLayoutId(): Int = R.layout.screen_product_details_empty
}
