/*
 * Adapts an ApiFile to Downloadable: id, size and url all come from the file, and there is no
 * inner content.
 */
package com.elberex.core.data

import com.elberex.core.data.api.ApiFile
import com.elberex.downloadable.Downloadable

/**
 * The file of an ApiFile, to download.
 */
class ApiFileDownloadable(private val file: ApiFile) : Downloadable {

    /**
     * Files with equal urls get equal ids, since the id is the url's hash.
     */
    override fun getId(): Int = file.url.hashCode()

    override fun getType(): String = "file"

    override fun getSize(): Long = file.size

    override fun getUrl(): String = file.url

    override fun getInnerContent(): List<Downloadable> = emptyList()
}
