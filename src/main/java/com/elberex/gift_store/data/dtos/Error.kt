package com.elberex.gift_store.data.dtos

/**
 * One entry of the error log of a cart or order request.
 */
class Error(val code: Int)
