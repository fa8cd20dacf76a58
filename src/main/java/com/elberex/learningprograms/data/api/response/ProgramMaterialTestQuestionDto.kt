/*
 * Response shape for one test question with its type, order, image, AnswerDTO options, score,
 * section and a recommendation text.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

/**
 * testId alone is a var, so it can be set after parsing.
 */
class ProgramMaterialTestQuestionDto(
        val id: Int?,
        var testId: Int?,
        val order: Int?,
        val name: String?,
        val isRequired: Int,
        val questionType: String?,
        val image: Image?,
        val options: List<AnswerDTO>,
        val score: Int?,
        val sectionId: Int?,
        val recommendation: String,
) {
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_OPEN_QUESTION = "open-question"
    }
}
