package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

/**
 * Groups a category's images and content under one id. It has no URL of its own, and its size is
 * the sum of both parts.
 */
class InfoDownloadable(override val id: Int,
                       private val images: Downloadable,
                       private val content: Downloadable,
                       val isInteractive: Boolean) : Downloadable {

    override val type: String
        get() = javaClass.simpleName

    override val size: Long
        get() = images.size + content.size

    override val innerContent: List<Downloadable>
        get() = listOf(images, content)

    override val url: String?
        get() = null

    override fun neededForSizeCalculation(): Boolean = false

    override fun equals(other: Any?): Boolean {
        // Equality uses only the runtime type name and id, so any Downloadable of the same class
        // and id matches.
        return if (other is Downloadable) {
            other.type == type && other.id == id
        } else false
    }

    override fun hashCode(): Int {
        return id * 31 * 31 + images.hashCode() * 31 + content.hashCode()
    }
}
