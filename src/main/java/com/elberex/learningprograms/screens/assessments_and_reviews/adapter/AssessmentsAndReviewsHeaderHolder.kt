/*
 * Draws the reviews header from FeedbackAndMeta. It shows the average mark as text and stars, and
 * the rating count through a plurals resource. It then shows either a rating bar or a
 * change-review link, and both lead to the presenter.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The average mark and number of ratings; a user who finished the program rates it here or changes the review.
 */
class AssessmentsAndReviewsHeaderHolder(view: View, presenter: AssessmentsAndReviewsPresenter) :
    ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    override fun refreshState(actualData: FeedbackAndMeta?) {
        // Without meta nothing is updated, and the views keep whatever a previous bind left in
        // them.
        val meta = actualData?.feedbackMeta ?: return
        val program = actualData.programMeta
        // The decimal point becomes a comma, so 4.5 shows as "4,5".
        itemView.findViewById<TextView>(R.id.average_score).text = meta.averageMark.toString().replace(".", ",")
        itemView.findViewById<RatingBar>(R.id.rating).rating = meta.averageMark.toFloat()
        itemView.findViewById<TextView>(R.id.reviews).text =
            itemView.context.quantityString(R.plurals.common_review_d_ratings_text, meta.feedbackCount, meta.feedbackCount)
        // Rating is possible only for a finished program that accepts feedback. The user's own
        // comment then decides which control shows.
        val canRate = program.isFinishedProgram && program.isFeedbackAvailable
        with(itemView.findViewById<RatingBar>(R.id.rating_bar)) {
            visibility = if (canRate && !program.isUserCommented) View.VISIBLE else View.GONE
            // The listener is removed before the reset to 0, so the reset cannot reach the
            // presenter. After that, only user moves above 0 are passed on.
            setOnRatingBarChangeListener(null)
            rating = 0f
            setOnRatingBarChangeListener { _, rating, fromUser -> if (fromUser && rating > 0) presenter.onRatingChanged(rating) }
        }
        with(itemView.findViewById<TextView>(R.id.change_review)) {
            // When canRate is true exactly one of the rating bar and this link is visible;
            // otherwise neither is.
            visibility = if (canRate && program.isUserCommented) View.VISIBLE else View.GONE
            setOnClickListener { presenter.openEditRatingScreen() }
        }
    }
}
