/*
 * Tells where a result handed to EmitListener.onSuccess came from.
 */
package com.elberex.core.services.repository

enum class Source {
    CACHE, DATABASE, NETWORK
}
