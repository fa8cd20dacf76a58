/*
 * Renders the program description bottom sheet that DescriptionDetailsPresenter fills. Each
 * section has a show method that makes its view visible and sets its content, and most also have a
 * hide method that sets the view to GONE. Views are looked up from root on every call rather than
 * cached. The reviews text is shared between the review-count state and the change-mark state, so
 * whichever of showReviewsCount or setChangeMark runs last decides its label and click target. A
 * tap on it goes back to the presenter's navigation handlers.
 */
package com.elberex.learningprograms.screens.description

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ComponentData
import com.elberex.core.quantityString
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R

import javax.inject.Inject

class DescriptionDetailsView @Inject constructor(
    val deepLinkHandler: DeepLinkHandler,
) : BottomSheetView<DescriptionDetailsPresenter>() {

    /**
     * Built on first use with the presenter as chip listener, so the presenter must be attached
     * before bindView reads this.
     */
    private val tagsAdapter: ChipsAdapter<DescriptionDetailsPresenter> by lazy {
        ChipsAdapter(presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_description
    }

    /**
     * Runs on the inflated layout and gives the tag list both the shared adapter and a
     * left-aligned flow layout.
     */
    override fun bindView(view: View) {
        (view.findViewById<RecyclerView>(R.id.more_tags)).adapter = tagsAdapter
        view.findViewById<RecyclerView>(R.id.more_tags).layoutManager =
            FlowLayoutManager().apply {
                setAlignment(Alignment.LEFT)
                setAutoMeasureEnabled(true)
            }
    }

    fun showTags(tags: List<ComponentData>) {
        root.findViewById<RecyclerView>(R.id.more_tags).visibility = View.VISIBLE
        // Replaces the adapter contents with the given tags, which the presenter has already
        // filtered to titled tags.
        tagsAdapter.set(tags)
    }

    fun hideTags() {
        root.findViewById<RecyclerView>(R.id.more_tags).visibility = View.GONE
    }

    fun showDescription(description: String) {
        root.findViewById<TextView>(R.id.more_description).visibility = View.VISIBLE
        // Plain text is set first. The handler then receives the same view and the HTML-parsed
        // text, and the lambda passed to it calls presenter.back().
        root.findViewById<TextView>(R.id.more_description).text = description
        deepLinkHandler
            .handle(
                root.findViewById<TextView>(R.id.more_description),
                description.toHtml(),
            ) {
                presenter.back()
            }
    }

    fun hideDescription() {
        root.findViewById<TextView>(R.id.more_description).visibility = View.GONE
    }

    fun showTakeTo(text: String) {
        root.findViewById<TextView>(R.id.more_take_to).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.more_take_to).text = text
    }

    fun hideTakeTo() {
        root.findViewById<TextView>(R.id.more_take_to).visibility = View.GONE
    }

    fun setTitleHeader() {
        root.findViewById<TextView>(R.id.more_title).text =
            context.getText(R.string.lj_about_journey_title_text)
    }

    fun showMayEarnPoints(text: String) {
        root.findViewById<TextView>(R.id.more_rewards).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.more_rewards).text = text
    }

    fun hideMayEarnPoints() {
        root.findViewById<TextView>(R.id.more_rewards).visibility = View.GONE
    }

    fun showOffline() {
        root.findViewById<TextView>(R.id.more_offline).visibility = View.VISIBLE
    }

    fun hideOffline() {
        root.findViewById<TextView>(R.id.more_offline).visibility = View.GONE
    }

    fun showNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).visibility = View.VISIBLE
    }

    fun hideNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).visibility = View.GONE
    }

    fun showAwerageScore(score: String) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.average_score).visibility = View.VISIBLE
        // Every dot becomes a comma, so "4.5" is shown as "4,5".
        root.findViewById<TextView>(R.id.average_score).text = score.replace(".", ",")
    }

    fun showReviewsCount(reviews: Int) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reviews).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        root.findViewById<TextView>(R.id.reviews).text =
            context.quantityString(R.plurals.common_review_d_ratings_text, reviews, reviews)
        // Overwrites any change-mark listener set earlier on the same view.
        root.findViewById<TextView>(R.id.reviews).setOnClickListener {
            presenter.onReviewsClick()
        }
    }

    fun setUserHasReview() {
        root.findViewById<TextView>(R.id.average_score)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    fun setChangeMark() {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.VISIBLE
        // Reuses the reviews text and container with a different label and target, so the
        // underline and visibility match the count state.
        root.findViewById<TextView>(R.id.reviews).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        root.findViewById<TextView>(R.id.reviews).text =
            context.getText(R.string.common_review_change_your_review_button)
        root.findViewById<TextView>(R.id.reviews).setOnClickListener {
            presenter.onChangeMarkClick()
        }
    }

    /**
     * Only the reviews row is hidden, and the outer container stays visible for the average score.
     */
    fun hideReviewsCount() {
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.GONE
    }

    fun disableReviewsField() {
        root.findViewById<TextView>(R.id.reviews)
            .setTextColor(context.resources.getColor(R.color.highEmphasis))
        // Applied after the listener, because setOnClickListener makes a view clickable again.
        root.findViewById<TextView>(R.id.reviews).isClickable = false
    }

    fun enableReviewsField() {
        root.findViewById<TextView>(R.id.reviews)
            .setTextColor(context.resources.getColor(R.color.links))
        // Restores the link colour and tap handling after a disabled state.
        root.findViewById<TextView>(R.id.reviews).isClickable = true
    }

    fun showNoInternetWarning() {
        // The offline warning for both review actions, shown as a long notice anchored to root.
        Notifier.notify(
            root,
            R.string.common_review_connect_to_internet_see_reviews_error,
            Notifier.Length.LONG,
        )
    }

    override fun isTransparent(): Boolean = true
}
