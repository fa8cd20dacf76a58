/*
 * Holds one question's outcome in the results grid. It has a status, optional scores, and flags
 * for whether a comment or a recommendation exists.
 */
package com.elberex.certification.data.answers

/**
 * The result of one question in the results grid.
 */
class Result(
    val status: Status,
    val scores: Int? = null,
    val hasComment: Boolean,
    val hasRecommendation: Boolean
) : Answer() {

    /**
     * Builds a result without scores; scores stays null.
     */
    constructor(status: Status, hasComment: Boolean, hasRecommendation: Boolean) : this(status, null, hasComment, hasRecommendation)

    /**
     * Only CORRECT counts. ANSWERED, WRONG and NOT_ANSWERED all report false.
     */
    override fun isCorrect(): Boolean = status == Status.CORRECT

    enum class Status { CORRECT, WRONG, ANSWERED, NOT_ANSWERED }
}
