/*
 * Maps one model to another; SendRepository chains two between database and network.
 */
package com.elberex.core.services.repository

interface Mapper<From, To> {
    fun map(from: From): To
}
