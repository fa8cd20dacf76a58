/*
 * Bundles a category's images and its documents and videos into one composite Downloadable. It has
 * no URL of its own. Its size is the sum of the two parts, and it is identified by its id plus its
 * runtime class name.
 */
package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

class InfoDownloadable(private val id: Int,
                       private val images: Downloadable,
                       private val content: Downloadable,
                       val isInteractive: Boolean) : Downloadable {

    override fun getId(): Int = id

    override fun getType(): String = javaClass.simpleName

    override fun getSize(): Long = images.size + content.size

    override fun getInnerContent(): List<Downloadable> = listOf(images, content)

    override fun getUrl(): String? = null

    override fun neededForSizeCalculation(): Boolean = false

    /**
     * Matches any Downloadable with the same type string and id, not only InfoDownloadable
     * instances. hashCode is built from the same two values, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Downloadable) {
            other.type == type && other.id == id
        } else false
    }

    override fun hashCode(): Int {
        return type.hashCode() * 31 + id
    }
}
