package com.elberex.learningprograms.data.api.response

import com.elberex.learningprograms.screens.assessments_and_reviews.ProgramMeta

/**
 * A row of the reviews list; the header row has no feedback.
 */
class FeedbackAndMeta(dto: FeedbackDto?, val feedbackMeta: FeedbackMeta, val programMeta: ProgramMeta) {
    val feedback: FeedbackDto? = dto
}
