package com.elberex.gift_store.data.dtos

/**
 * An order. createdAt is in seconds; status 0 new, 1 in progress, 2 done, 3 cancelled,
 * 5 in delivery, 6 not received.
 */
class CommonOrderResponse(
    val id: Int,
    val status: Int,
    val comment: String?,
    val createdAt: Int,
    val totalPrice: Int,
    val products: List<ProductDto>
)
