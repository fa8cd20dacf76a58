package com.elberex.learningprograms.data.api.response

/**
 * One answered question of a test attempt; status is "success", "fail" or "checking".
 */
class ProgramMaterialTestUserResultDto(
    val id: Int,
    val answer: String?,
    val userAnswers: List<Int>?,
    val comment: String?,
    val scores: Int?,
    val status: String?
)
