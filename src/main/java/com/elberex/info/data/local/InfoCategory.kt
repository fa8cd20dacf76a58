/*
 * Defines a category row stored through ORMLite, filled either from a CategoryDto or field by
 * field. subcategories and statistic have no column, so callers must attach them after loading.
 * Once subcategories are set, recalculateDownloadable collects every material's image and
 * attachment, the category image and one HTML variant. It then stores the result as a serialized
 * InfoDownloadable in its own column. Equality and hashing use only the id.
 */
package com.elberex.info.data.local

import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Html
import com.elberex.core.data.api.Image
import com.elberex.core.services.ListDownloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class InfoCategory : Serializable {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var description: String? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = COLUMN_HTML)
    var html: Html? = null

    @DatabaseField(columnName = COLUMN_NEW_COUNT)
    var newCount: Int = 0

    @DatabaseField(columnName = COLUMN_TITLE)
    var title: String = ""

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var imageFolder: Int = 0

    @DatabaseField
    var color: Int = 0

    @DatabaseField(columnName = COLUMN_FULL_SIZE)
    var fullSize: Long = 0

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: InfoDownloadable? = null

    /**
     * Not persisted. It stays empty until assigned, and recalculateDownloadable reads it, so
     * assign it before calling that method.
     */
    var subcategories = emptyList<InfoSubCategory>()

    var statistic: InfoCategoryStatistic? = null

    constructor(id: Int, title: String?, description: String?, html: Html?, order: Int,
                updatedAt: Long, image: Image?, fullSize: Long) {
        this.id = id
        // A null title is stored as "" because the column type is non-null.
        this.title = title.orEmpty()
        this.order = order
        this.description = description
        this.html = html
        this.updatedAt = updatedAt
        this.image = image
        this.fullSize = fullSize
    }

    constructor(category: CategoryDto) : this(category.id, category.title.orEmpty(),
            category.description, category.html, category.order,
            category.updatedAt, category.image, category.fullSize)

    /**
     * ORMLite builds rows through this no-argument constructor and then sets the annotated fields.
     */
    constructor()

    override fun equals(other: Any?): Boolean {
        return other is InfoCategory && this.id == other.id
    }

    override fun hashCode(): Int {
        return id * 31 + InfoCategory::class.java.hashCode()
    }

    /**
     * Rebuilds the download bundle from the subcategories currently attached. For example, take
     * two materials, both with images and one with an attachment, plus a category image and a
     * desktop HTML file on a tablet. That gives 3 images and 2 entries in docsAndVideos.
     */
    fun recalculateDownloadable(isTablet: Boolean) {
        val images = mutableListOf<Image>()
        val docsAndVideos = mutableListOf<ApiFileDownloadable>()
        subcategories
                .flatMap { subCategory -> subCategory.materials }
                .forEach { material ->
                    material.image?.let { images.add(it) }
                    material.attachment?.let { docsAndVideos.add(ApiFileDownloadable(it)) }
                }

        var html: ApiFile? = null
        // Only the variant that matches the device is considered. If that variant is null, no HTML
        // file is added, even when the other variant exists.
        if (isTablet) {
            this.html?.desktop?.let { html = it }
        } else {
            this.html?.mobile?.let { html = it }
        }

        // The HTML file joins the documents and videos after all material attachments. The
        // category's own image is appended after the material images.
        html?.let { file -> docsAndVideos.add(ApiFileDownloadable(file)) }
        this.image?.let { images.add(it) }
        // Replaces any earlier bundle and reuses the category id. isInteractive depends only on
        // the chosen HTML file, which may be null here.
        downloadable = InfoDownloadable(id, ListDownloadable(images), ListDownloadable(docsAndVideos),
                !ApiFile.isEmpty(html))
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_TITLE = "title"
        const val COLUMN_FULL_SIZE = "fullSize"
        const val COLUMN_NEW_COUNT = "newCount"
        const val COLUMN_HTML = "html"
    }
}
