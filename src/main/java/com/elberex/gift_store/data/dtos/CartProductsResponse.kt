package com.elberex.gift_store.data.dtos

/**
 * The cart: its products and the user's balance.
 */
class CartProductsResponse(@JvmField val products: List<ProductDto>, val balance: Int)
