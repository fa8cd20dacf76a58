/*
 * Wraps ProductDetailsResponseDto in the shared BaseElberexBean response type.
 */
package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.BaseElberexBean

class ProductDetailResponse : BaseElberexBean<ProductDetailsResponseDto, Any>()
