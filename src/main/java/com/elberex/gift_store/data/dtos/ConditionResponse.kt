package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.BaseElberexBean

/**
 * The store's conditions as HTML; error 6001 when the store has none.
 */
class ConditionResponse : BaseElberexBean<String, Any>()
