/*
 * Maps a program-level statistic from ProgramStatisticDto into an ORMLite row keyed by the server
 * id, converting the DTO's flag values to booleans through toBoolean. The certificate is stored as
 * one serialized column, and equality and hashing use id only.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramStatistic() {


    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    /**
     * No columnName is given, so ORMLite names the column after the field.
     */
    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    /**
     * Serialized whole, so ProgramCertificate must remain Serializable; stays null when the DTO
     * has no certificate.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: ProgramCertificate? = null

    @DatabaseField(columnName = COLUMN_HAS_USER_FEEDBACK)
    var hasUserFeedback: Boolean = false

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CHECKED = "isChecked"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_HAS_USER_FEEDBACK = "hasUserFeedback"
    }

    constructor(
        dto: ProgramStatisticDto
    ) : this() {
        this.id = dto.id
        this.updatedAt = dto.updatedAt
        this.isChecked = dto.isChecked.toBoolean()
        this.isNew = dto.isNew.toBoolean()

        // A present certificate with a null name or url gets empty strings for them; id and date
        // are copied as given.
        dto.certificate?.let { certificateDto ->
            this.certificate = ProgramCertificate(
                certificateDto.id,
                certificateDto.name ?: "",
                certificateDto.url ?: "",
                certificateDto.date
            )
        }
        this.hasUserFeedback = dto.userHasFeedback.toBoolean()
    }

    override fun equals(other: Any?): Boolean {
        return other is LearningProgramStatistic && other.id == this.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }
}
