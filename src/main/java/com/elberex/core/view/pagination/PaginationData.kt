package com.elberex.core.view.pagination

/**
 * One row of a paged list: its data and the view type it is shown with.
 */
class PaginationData<out T>(val data: T, val itemType: Int)
