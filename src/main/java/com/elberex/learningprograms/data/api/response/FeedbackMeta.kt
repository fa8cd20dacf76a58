package com.elberex.learningprograms.data.api.response

/**
 * Totals of a program's reviews: the average mark and how many users rated it.
 */
class FeedbackMeta(val averageMark: Double, val feedbackCount: Int)
