package com.elberex.gift_store

/**
 * A main screen of the store that reloads when navigation comes back to it.
 */
interface ReloadListener {
    fun onReload()
}
