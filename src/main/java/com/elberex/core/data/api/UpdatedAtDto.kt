/*
 * Pairs an item id with its updatedAt stamp, as the server sends it.
 */
package com.elberex.core.data.api

class UpdatedAtDto(val id: Int, val updatedAt: Long)
