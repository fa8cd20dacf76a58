/*
 * Holds one list of FeedbackAndMeta entries. An entry with null feedback is the header and every
 * other entry is a review. setData loads a first page, header included, and addData appends
 * reviews from later pages. Binding the last row triggers pagination, which is how later pages are
 * requested.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.ScrollDownPagination
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The totals header, then the reviews page by page; showing the last row asks for the next page.
 */
class AssessmentsAndReviewsAdapter(
    private val pagination: ScrollDownPagination,
    private val presenter: AssessmentsAndReviewsPresenter
) : RecyclerView.Adapter<ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>>() {

    private val items = mutableListOf<FeedbackAndMeta>()

    fun setData(list: MutableList<FeedbackAndMeta>) {
        items.clear()
        items.addAll(list)
        // Replaces everything, header included, so a fresh load must go through here and not
        // through addData.
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<FeedbackAndMeta>) {
        // Entries with null feedback are dropped, so a later page can never insert a second
        // header; only setData can place one.
        val reviews = list.filter { it.feedback != null }
        items.addAll(reviews)
        // Example: with 11 items and 5 new reviews the list grows to 16, and the inserted range
        // starts at 16 - 5 = 11 with a count of 5. An empty page inserts nothing.
        notifyItemRangeInserted(items.size - reviews.size, reviews.size)
    }

    /**
     * The header type depends only on feedback being null, which matches the filter in addData.
     */
    override fun getItemViewType(position: Int) = if (items[position].feedback == null) TYPE_HEADER else TYPE_REVIEW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            AssessmentsAndReviewsHeaderHolder(inflater.inflate(R.layout.item_reviews_header, parent, false), presenter)
        } else {
            ReviewHolder(inflater.inflate(R.layout.item_review, parent, false), presenter)
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>, position: Int) {
        holder.refreshState(items[position])
        // Fires on every bind of the last position, so a rebind of that row calls onScrollIsDown
        // again.
        if (position == items.size - 1) pagination.onScrollIsDown()
    }

    override fun getItemCount() = items.size

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_REVIEW = 1
    }
}
