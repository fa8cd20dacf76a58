/*
 * Arguments for product details: an optional category type and the id of the product to load.
 */
package com.elberex.gift_store.screens.details

import com.elberex.screens.ScreenArguments

class ProductDetailArguments(val categoryType: String?, val productId: Int) : ScreenArguments
