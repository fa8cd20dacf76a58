package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.Image

/**
 * A product of the store. price is in points; quantity is what is left in stock, amount what the
 * user has of it in the cart (or in the order).
 */
class ProductDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val price: Int,
    val image: Image?,
    val quantity: Int,
    val amount: Int
)
