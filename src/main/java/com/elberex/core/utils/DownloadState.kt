package com.elberex.core.utils

/**
 * The sizes of a training's download in both qualities, and which quality is chosen.
 */
class DownloadState(val hdSize: Long, val sdSize: Long) {
    var isHd: Boolean = false
}
