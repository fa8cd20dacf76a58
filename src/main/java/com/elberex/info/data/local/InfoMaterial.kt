/*
 * Defines a material row stored through ORMLite and exposed to search. It is built from a
 * MaterialDto, and its type and url fields drive the link, material and document flags. statistic
 * has no column and must be attached separately. Equality and hashing use only the id.
 */
package com.elberex.info.data.local

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class InfoMaterial : Searchable, Serializable {
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var description: String? = ""

    @DatabaseField
    var shortDescription: String = ""

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var attachment: ApiFile? = null

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField
    var size: Long = 0

    @DatabaseField(columnName = COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    var statistic: InfoMaterialStatistic? = null

    @DatabaseField
    var type: String? = null

    @DatabaseField
    var url: String? = null

    @DatabaseField
    var useIntegrationToken: Boolean = false

    /**
     * Requires type "link" and a URL that is neither null nor empty.
     */
    val isLink: Boolean
        get() = type == "link" && !url.isNullOrEmpty()

    /**
     * Type "document" is split by its attachment: an empty attachment makes a material, a
     * non-empty one makes a document. Any other type sets none of the three flags.
     */
    val isMaterial: Boolean
        get() = type == "document" && ApiFile.isEmpty(attachment)

    val isDocument: Boolean
        get() = type == "document" && !ApiFile.isEmpty(attachment)

    constructor()

    constructor(dto: MaterialDto) {
        id = dto.id
        title = dto.title.orEmpty()
        // A missing image becomes a default Image(), so after this constructor the image is never
        // null. InfoCategory.recalculateDownloadable will therefore add it.
        image = dto.image ?: Image()
        // The DTO's description becomes shortDescription, and its content becomes description.
        shortDescription = dto.description.orEmpty()
        description = dto.content.orEmpty()
        attachment = dto.attachment
        order = dto.order
        size = dto.size
        updatedAt = dto.updatedAt
        subcategoryId = dto.parentId
        type = dto.type
        url = dto.url
        // Only the exact value 1 enables the token. Any other value, including 2, gives false.
        useIntegrationToken = dto.useIntegrationToken == 1
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoMaterial && this.id == other.id
    }

    override fun hashCode(): Int {
        return id * 31 + InfoMaterial::class.java.hashCode()
    }

    /**
     * Search runs over title, short description and full description, with a null description
     * replaced by "".
     */
    override fun getSearchContent() = arrayOf(title, shortDescription, description.orEmpty())

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_ORDER = "order"
        const val COLUMN_SUBCATEGORY_ID = "subcategoryId"
        const val COLUMN_UPDATE_AT = "updatedAt"
    }
}
