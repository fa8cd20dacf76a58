/*
 * One product together with the balance sent with it.
 */
package com.elberex.gift_store.data.dtos

class ProductDetailsResponseDto(val product: ProductDto, val balance: Int)
