/*
 * Groups several downloadables under one id and reports, as its size, the sum over the collected
 * entries that count for size and have a positive size.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

open class ListDownloadable(
        private val id: Int,
        private val list: List<Downloadable>
) : Downloadable {
    /**
     * Computed once in the constructor, so later changes to children are not seen; sizes 10, -1
     * and 5 sum to 15.
     */
    private val size: Long = DownloadableUtils
            .collectDownloadables(this)
            .filter(Downloadable::neededForSizeCalculation)
            .filter { downloadable -> downloadable.size > 0 }
            .map { downloadable -> downloadable.size }
            .sum()

    constructor(list: List<Downloadable>) : this(list.hashCode(), list)
    /**
     * Null arguments are dropped, and the id comes from the array's identity hash, so two calls
     * with equal items get different ids.
     */
    constructor(vararg downloadable: Downloadable?) : this(downloadable.hashCode(), downloadable.filterNotNull())

    override fun getId(): Int = id
    override fun getSize(): Long = size
    override fun getInnerContent(): List<Downloadable> = list
    override fun getType(): String = this::class.java.name
    override fun getUrl(): String? = null
    override fun neededForSizeCalculation(): Boolean = false
}
