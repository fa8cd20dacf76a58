/*
 * Wraps any non-null value; get() returns the same object as value.
 */
package com.elberex.core.data

class ItemComponent(val value: Any) {

    fun get(): Any = value
}
