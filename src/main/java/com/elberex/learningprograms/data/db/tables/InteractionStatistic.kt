package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.InteractionStatisticDto
import java.io.Serializable

/**
 * The result of one video interaction; two entries of the same interaction of the same material are equal.
 */
class InteractionStatistic(
    val materialId: Int,
    val duration: Long,
    val points: Int,
    val status: String,
    val id: Int,
    val type: String
) : Serializable {

    constructor(statisticId: Int, dto: InteractionStatisticDto) : this(
        statisticId, dto.duration ?: 0, dto.points ?: 0, dto.status ?: "appointed", dto.id, dto.type ?: ""
    )

    override fun equals(other: Any?) = other is InteractionStatistic && other.id == id && other.materialId == materialId

    override fun hashCode() = 31 * id + materialId
}
