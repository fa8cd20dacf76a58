package com.elberex.core.data

import com.elberex.core.data.api.ApiFile
import java.io.Serializable

/**
 * A badge shown to the user, with the name of its category.
 */
class Reward(dto: RewardDto, val categoryName: String) : Serializable {

    val id: Int = dto.id
    val assignmentId: Int? = dto.assignmentId
    val categoryId: Int = dto.categoryId
    val name: String = dto.name
    val icon: ApiFile = dto.icon
    val scores: Int = dto.scores
    val comment: String? = dto.comment
    var isAwarded: Boolean = dto.isAwarded
    var isNew: Boolean = dto.isNew
    var hideCategory: Boolean = false
}
