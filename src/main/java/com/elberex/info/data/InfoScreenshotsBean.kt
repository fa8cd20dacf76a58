package com.elberex.info.data

/**
 * A screenshot file: its path, its name without the extension and when it was last modified.
 * Newest first.
 */
class InfoScreenshotsBean : Comparable<InfoScreenshotsBean> {
    var path: String? = null
    var screenName: String? = null
    var data: Long = 0

    override fun compareTo(other: InfoScreenshotsBean): Int = other.data.compareTo(data)
}
