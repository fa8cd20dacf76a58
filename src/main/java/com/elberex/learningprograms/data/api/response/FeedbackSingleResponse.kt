/*
 * Wraps one review from the API: a mark, an optional comment and a status.
 */
package com.elberex.learningprograms.data.api.response

class FeedbackSingleResponse(val feedback: Feedback) {
    class Feedback(val mark: Float, val comment: String?, val status: String)
}
