package com.elberex.gift_store.screens

/**
 * The "shop" settings of the configuration.
 */
class GiftStoreModuleSettings(val storeSupportEmail: String?, val userCanChangeStatus: Int?)
