package com.elberex.learningprograms.data.api.response

/**
 * A section of a test; a pool section gives questionsCount random questions of its own.
 */
class ProgramMaterialQuestionSectionDto(
    val id: Int,
    val testId: Int,
    val isPool: Int,
    val questionsCount: Int
)
