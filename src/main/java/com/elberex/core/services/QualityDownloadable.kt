/*
 * Models content made of a part shared by every quality plus extras stored per quality name. Its
 * size and inner content follow whichever quality is current. The first quality added becomes
 * current unless setQuality picks another. Equality and hashing use only type and id.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable

open class QualityDownloadable(
    private val type: String,
    private val id: Int,
    private val sharedContent: Downloadable,
    private val qualityContent: HashMap<String, Downloadable> = hashMapOf(),
    private var currentQuality: String = ""
) : Downloadable {

    constructor(type: String, id: Int, shared: List<Downloadable>)
            : this(type, id, ListDownloadable(shared))

    override fun getId(): Int {
        return id
    }

    override fun getUrl(): String? {
        return null
    }

    override fun getSize(): Long {
        return getSize(currentQuality)
    }

    /**
     * Shared size plus that quality's extras, or the shared size alone for unknown keys; shared
     * 100 with HD extras 50 gives 150.
     */
    fun getSize(key: String): Long {
        return sharedContent.size + (getQualityContent(key)?.size ?: 0L)
    }

    override fun getInnerContent(): List<Downloadable> {
        return mutableListOf<Downloadable>().apply {
            add(sharedContent)
            getQualityContent(currentQuality)?.let(::add)
        }
    }

    override fun getType(): String {
        return type
    }

    fun setQualityContent(key: String, content: List<Downloadable>) {
        if (currentQuality.isEmpty()) {
            currentQuality = key
        }
        // Replaces any earlier content under the same key.
        qualityContent[key] = ListDownloadable(content)
    }

    fun getQualityContent(key: String): Downloadable? {
        return qualityContent[key]
    }

    fun getForQuality(key: String): ListDownloadable {
        // For an unknown key the null is dropped by the vararg constructor, leaving only the
        // shared content.
        return ListDownloadable(sharedContent, qualityContent[key])
    }

    fun setQuality(key: String) {
        currentQuality = key
    }

    fun hasQuality(key: String): Boolean {
        return key in qualityContent.keys
    }

    fun getQualities(): Set<String> {
        // Adds the empty key, for which getSize and getForQuality give the shared part alone.
        return qualityContent.keys + ""
    }

    fun getQuality(): String {
        return currentQuality
    }

    override fun neededForSizeCalculation(): Boolean {
        return false
    }

    /**
     * Matches any Downloadable with the same type and id, the same two fields hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Downloadable -> other.getType() == type && other.getId() == id
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id
        return result
    }

}
