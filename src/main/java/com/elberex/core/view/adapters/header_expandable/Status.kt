package com.elberex.core.view.adapters.header_expandable

/**
 * Result state shown on a category or item of a header list.
 */
enum class Status {
    SUCCESS,
    FAIL,
    NOT_STARTED
}
