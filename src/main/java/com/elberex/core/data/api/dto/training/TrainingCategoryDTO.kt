package com.elberex.core.data.api.dto.training

/**
 * A category of trainings as the server sends it; updatedAt is in seconds.
 */
class TrainingCategoryDTO(
    val id: Int,
    val order: Int,
    val name: String?,
    val updatedAt: Long,
    val trainings: MutableList<TrainingDTO>
)
