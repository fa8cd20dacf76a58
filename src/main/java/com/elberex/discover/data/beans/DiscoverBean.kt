package com.elberex.discover.data.beans

/**
 * A discover video: its SD (content) and HD (contentHd) files with their sizes in bytes.
 */
class DiscoverBean(
    val id: Int,
    val name: String,
    val title: String,
    val content: String?,
    val size: Long,
    val contentHd: String?,
    val sizeHd: Long,
    var isViewed: Boolean
)
