/*
 * Reduced feedback record with program, user, mark and optional comment.
 */
package com.elberex.learningprograms.data.api.response

class FeedbackLightDto(
        val learningProgramId: Int,
        val userId: Int,
        val mark: Int,
        val comment: String?
)
