/*
 * Fills one review row of a list from a feedback entry: avatar, user name, star rating, a
 * lowercase verdict label, a date line and the comment. The holder is reused across items, so
 * refreshState rewrites every view, and it restores the comment's collapsed height before setting
 * new text. The check for whether to show "read full" is posted so that it runs after the new text
 * is laid out. Tapping "read full" expands the comment and hides the button until the next bind.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ReviewHolder(view: View, presenter: AssessmentsAndReviewsPresenter) :
    ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    /**
     * The time formatter is looked up once per holder from the application's assembly.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * This is read from the freshly inflated layout before any expansion, so later binds can undo
     * the unlimited line count left by a tap on "read full".
     */
    private val defaultCommentMaxLines = view.findViewById<TextView>(R.id.comment).maxLines

    override fun refreshState(actualData: FeedbackAndMeta?) {
        val feedback = actualData?.feedback
        itemView.findViewById<ElberexImageComponentView>(R.id.user_avatar)
            .setImage(feedback?.image)
        itemView.findViewById<TextView>(R.id.user_name).text = feedback?.userName
        // A missing feedback or mark shows zero stars.
        itemView.findViewById<RatingBar>(R.id.rating).rating = feedback?.mark?.toFloat() ?: 0F
        // Marks outside 1 to 5, or a null mark, match no branch and leave the label's text
        // unchanged.
        when (feedback?.mark) {
            1 -> itemView.findViewById<StatusTextView>(R.id.status).text = itemView.context.resources.getString(R.string.common_review_terrible_text).toLowerCase()
            2 -> itemView.findViewById<StatusTextView>(R.id.status).text = itemView.context.resources.getString(R.string.common_review_bad_text).toLowerCase()
            3 -> itemView.findViewById<StatusTextView>(R.id.status).text = itemView.context.resources.getString(R.string.common_review_ok_text).toLowerCase()
            4 -> itemView.findViewById<StatusTextView>(R.id.status).text = itemView.context.resources.getString(R.string.common_review_good_text).toLowerCase()
            5 -> itemView.findViewById<StatusTextView>(R.id.status).text = itemView.context.resources.getString(R.string.common_review_great_text).toLowerCase()
        }
        itemView.findViewById<StatusTextView>(R.id.status).setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
        // When both timestamps are null they count as equal. For example, createdAt 100 and
        // updatedAt 250 produce the edited-flag text, a comma, and the date for 250.
        if (feedback?.createdAt == feedback?.updatedAt) {
            itemView.findViewById<TextView>(R.id.createdAt).text = timeHandler.getDateWithYYYY(feedback?.createdAt ?: 0)
        } else {
            itemView.findViewById<TextView>(R.id.createdAt).text = "${itemView.context.resources.getString(R.string.common_review_edited_flag_text)}, ${timeHandler.getDateWithYYYY(feedback?.updatedAt ?: 0)}"
        }
        // This runs before the new text is set, so a row expanded for an earlier item starts
        // collapsed again.
        itemView.findViewById<TextView>(R.id.comment).maxLines = defaultCommentMaxLines
        // For any other status, including null, the comment text is cleared.
        if (feedback?.status == STATUS_ACTIVE) {
            itemView.findViewById<TextView>(R.id.comment).text = feedback.comment
        } else {
            itemView.findViewById<TextView>(R.id.comment).text = null
        }

        // "Read full" is only offered when the comment is longer than 7 lines
        itemView.findViewById<TextView>(R.id.comment).post(object : Runnable {
            // Posting defers this until the view has processed the new text, when lineCount
            // reflects it.
            override fun run() {
                if (itemView.findViewById<TextView>(R.id.comment).lineCount <= 7) {
                    itemView.findViewById<TextView>(R.id.read_full).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.read_full).visibility = View.VISIBLE
                }
            }
        })

        // Each bind replaces the previous listener rather than adding another one.
        itemView.findViewById<TextView>(R.id.read_full).setOnClickListener {
            itemView.findViewById<TextView>(R.id.comment).maxLines = Integer.MAX_VALUE
            itemView.findViewById<TextView>(R.id.read_full).visibility = View.GONE
        }
    }

    companion object{
        const val STATUS_ACTIVE = "active"
        const val STATUS_HIDDEN = "hidden_comment"
    }
}
