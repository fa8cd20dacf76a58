package com.elberex.core.utils

import java.util.Locale

object FileSizeUtils {

    /**
     * A size in bytes as people read it, e.g. 1536 gives "1.5 KB".
     */
    @JvmStatic
    fun readableFileSize(size: Long): String {
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }
}
