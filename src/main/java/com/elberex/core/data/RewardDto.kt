package com.elberex.core.data

import com.elberex.core.data.api.ApiFile

/**
 * A badge as the server sends it; assignmentId is set when the badge was given to the user.
 */
class RewardDto(
    val id: Int,
    val assignmentId: Int?,
    val categoryId: Int,
    val name: String,
    val icon: ApiFile,
    val scores: Int,
    val comment: String?,
    val isAwarded: Boolean,
    val isNew: Boolean
)
