/*
 * Models a certificate as an ORMLite table row that is also Searchable and Serializable. It can be
 * built empty, from explicit values, from a CertificateDto, or from just a URL and title. Search
 * matches only the title.
 */
package com.elberex.core.data

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class Certificate : Searchable, Serializable {

    @DatabaseField
    var title: String = ""
    @DatabaseField
    var url: String = ""
    /**
     * The id is the table's primary key, so two objects with the same id map to one stored row.
     */
    @DatabaseField(id = true)
    var id: Int = 0
    @DatabaseField
    var order: Int = 0
    @DatabaseField
    var receivingDate: Long = 0
    /**
     * Stored as a serialized value rather than as its own column type.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var category: CertificateCategory? = null
    /**
     * Has no DatabaseField annotation, so selection state is never persisted.
     */
    var isSelected: Boolean = false

    constructor() {}

    constructor(id: Int,
                order: Int,
                name: String,
                receivingDate: Long,
                url: String,
                category: CertificateCategory?) {
        this.id = id
        this.order = order
        this.title = name
        this.receivingDate = receivingDate
        this.url = url
        this.category = category
    }

    constructor(certificateDto: CertificateDto, category: CertificateCategory?) {
        id = certificateDto.id
        order = certificateDto.order
        // Null DTO name and url fall back to empty strings, so these fields stay non-null.
        title = certificateDto.name ?: ""
        // The DTO date is scaled by 1000, so 1500 becomes 1500000.
        receivingDate = certificateDto.date * 1000
        url = certificateDto.url ?: ""
        this.category = category
    }

    /**
     * Fills id, order and date with 0 and category with null; a null title becomes an empty
     * string.
     */
    constructor(url: String, title: String?) : this(0, 0, title ?: "", 0, url, null)

    override fun getSearchContent(): Array<String?>? {
        return arrayOf(title)
    }
}
