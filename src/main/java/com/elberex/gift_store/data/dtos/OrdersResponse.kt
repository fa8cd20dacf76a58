/*
 * One list of orders together with a count of pages.
 */
package com.elberex.gift_store.data.dtos

class OrdersResponse(val orders: List<CommonOrderResponse>, val pagesCount: Int)
