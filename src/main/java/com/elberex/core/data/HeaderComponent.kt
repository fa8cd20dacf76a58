package com.elberex.core.data

/**
 * The header of a group of a list; groups are sorted by order.
 */
class HeaderComponent(var name: String, val order: Int, val count: Int = 0, val showArrow: Boolean = false) : Comparable<HeaderComponent> {

    override fun compareTo(other: HeaderComponent): Int = order.compareTo(other.order)
}
