package com.elberex.gift_store.data

import com.elberex.core.data.api.ErrorBean

/**
 * The store refused a cart or order request; errorBean.code tells why.
 */
class ProductException(val errorBean: ErrorBean<*>) : RuntimeException(errorBean.toString())
