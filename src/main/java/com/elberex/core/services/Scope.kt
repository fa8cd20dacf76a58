package com.elberex.core.services

/**
 * A queue of tasks; scopes with a higher priority run first.
 */
data class Scope(val name: String, val priority: Int) : Comparable<Scope> {

    override fun compareTo(other: Scope): Int =
        if (priority != other.priority) other.priority.compareTo(priority) else name.compareTo(other.name)
}
