/*
 * Turns one value of type From into a value of type To.
 */
package com.elberex.core.services.repository

interface Converter<From, To> {
    fun convert(data: From): To
}
