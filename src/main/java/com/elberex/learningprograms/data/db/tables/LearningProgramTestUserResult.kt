package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import java.io.Serializable

/**
 * The answer to one test question: chosen option ids or the written answer, the checker's comment and the scores.
 */
class LearningProgramTestUserResult(
    val id: Int,
    val userAnswers: List<Int>,
    val answer: String,
    val status: String,
    val comment: String,
    var scores: Int
) : Serializable {

    constructor(dto: ProgramMaterialTestUserResultDto) : this(
        dto.id,
        ArrayList(dto.userAnswers.orEmpty()),
        dto.answer ?: "",
        when (dto.status) {
            "success" -> "completed"
            "fail" -> "failure"
            "checking" -> "checking"
            else -> "none"
        },
        dto.comment ?: "",
        dto.scores ?: 0
    )

    val isQuestionAnswered: Boolean
        get() = userAnswers.isNotEmpty() || answer.isNotEmpty()
}
