package com.elberex.gift_store.data.dtos

/**
 * A page of the catalogue and the user's points balance.
 */
class ProductsResponseDto(val products: List<ProductDto>, val pagesCount: Int, val balance: Int)
