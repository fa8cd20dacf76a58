/*
 * Arguments of the reviews screen: the program id and two flags, read through accessor functions.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.screens.ScreenArguments

/**
 * The flags are private and read only through the two functions below.
 */
class AssessmentsAndReviewsScreenArguments(
    val programId: Int,
    private val finishedProgram: Boolean,
    private val feedbackAvailable: Boolean
) : ScreenArguments {
    fun isFinishedProgram() = finishedProgram

    fun isFeedbackAvailable() = feedbackAvailable
}
