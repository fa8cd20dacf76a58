/*
 * Tablet version of the learning program details screen: it fills the hooks of
 * LearningProgramDetailsView against the screen_detalization_tablet layout. The presenter drives
 * it through paired show/hide calls, and each pair toggles the visibility of one view looked up by
 * id under root, sometimes filling in its text. Several hooks are left empty, so those calls do
 * nothing on tablets. prepareHeader wires the scroll parallax, the tag chip list and the toolbar.
 * The reviews label is shared by showReviewsCount and setChangeMark, and setChangeMark replaces
 * the click handler that bindView installs.
 */
package com.elberex.learningprograms.screens.details

import android.text.TextPaint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R
import javax.inject.Inject

class TabletLearningProgramDetailsView @Inject constructor(
    val deepLinkHandler: DeepLinkHandler,
    private val logoController: LogoController,
    @IsTablet isTablet: Boolean,
) :
    LearningProgramDetailsView(isTablet) {

    /**
     * Created on first access, so presenter is read then and not at construction; it must be set
     * before prepareHeader or showTags runs.
     */
    private val tagsAdapter: ChipsAdapter<LearningProgramDetailsPresenter> by lazy {
        ChipsAdapter(presenter)
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization_tablet

    /**
     * Runs the base binding first, then adds the reviews tap; the safe call skips wiring if the
     * layout has no reviews view.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<TextView>(R.id.reviews)?.setOnClickListener {
            presenter.onReviewsClick()
        }
    }

    /**
     * The tablet layout keeps content and flags in place, so these calls are deliberately empty.
     */
    override fun hideContent() {}
    override fun showContent() {}

    override fun hideFlags() {}
    override fun showFlags() {}

    /**
     * The scroll view and tag list are found through root, but the toolbar comes from the view
     * passed in.
     */
    override fun prepareHeader(view: View) {
        // Example: scrollY 200 gives translationY -100, so the image lags behind the scrolled
        // content.
        root.findViewById<NestedScrollView>(R.id.more_scroll)
            .setOnScrollChangeListener { _, _, scrollY, _, _ ->
                // Parallax: the header image moves at half the scroll speed
                root
                    .findViewById<ElberexImageComponentView>(R.id.image)
                    .translationY = (scrollY * -0.5).toFloat()
            }
        // Tags flow left to right and wrap onto new lines; the list's own size does not depend on
        // its adapter contents.
        with(root.findViewById<RecyclerView>(R.id.more_tags)) {
            adapter = tagsAdapter
            layoutManager = FlowLayoutManager().apply {
                setAlignment(Alignment.LEFT)
                setAutoMeasureEnabled(true)
            }
            setHasFixedSize(true)
        }
        with(view.findViewById<ElberexToolbar>(R.id.toolbar)) {
            setNavigationOnClickListener { presenter.back() }
            // The logo controller is attached to this toolbar before it is asked to show the
            // company logo.
            logoController.attachToolbar(this)
            logoController.showCompanyLogo()
        }
    }

    /**
     * Sets the large header title and, through setTitle, the toolbar title as well.
     */
    override fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.more_title).text = title
        setTitle(title)
    }

    /**
     * The base class handles the title first, then the toolbar shows the same text; a null title
     * is passed on as is.
     */
    override fun setTitle(title: String?) {
        super.setTitle(title)
        root.findViewById<ElberexToolbar>(R.id.toolbar).title = title
    }

    override fun showMoreAbout() {}
    override fun hideMoreAbout() {}

    /**
     * The description is converted with toHtml and given, along with its TextView, to
     * deepLinkHandler, which sets what the view shows.
     */
    override fun showDescription(description: String) {
        with(root) {
            findViewById<TextView>(R.id.more_description).visibility = View.VISIBLE
            deepLinkHandler.handle(
                findViewById<TextView>(R.id.more_description),
                description.toHtml()
            )
        }
    }

    override fun hideDescription() {
        root.findViewById<TextView>(R.id.more_description).visibility = View.GONE
    }

    override fun showTakeTo(text: String) {
        with(root.findViewById<TextView>(R.id.more_take_to)) {
            visibility = View.VISIBLE
            setText(text)
        }
    }

    override fun hideTakeTo() {
        root.findViewById<TextView>(R.id.more_take_to).visibility = View.GONE
    }

    /**
     * The same image goes to both the visible header image and the image_hide view.
     */
    override fun setImage(image: Image?, error: Int) {
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(image)
        root.findViewById<ElberexImageComponentView>(R.id.image_hide).setImage(image)
    }

    override fun requestTextFit() {}

    /**
     * Shows the list and replaces the chips in the lazily built adapter with the given list.
     */
    override fun showTags(list: List<ComponentData>) {
        with(root.findViewById<RecyclerView>(R.id.more_tags)) {
            visibility = View.VISIBLE
            tagsAdapter.set(list)
        }
    }

    override fun hideTags() {
        root.findViewById<RecyclerView>(R.id.more_tags).visibility = View.GONE
    }

    override fun showMayEarnPoints(text: String) {
        with(root.findViewById<TextView>(R.id.more_rewards)) {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    override fun hideMayEarnPoints() {
        root.findViewById<TextView>(R.id.more_rewards).visibility = View.GONE
    }

    override fun showOffline() {
        root.findViewById<TextView>(R.id.more_offline).visibility = View.VISIBLE
    }

    override fun hideOffline() {
        root.findViewById<TextView>(R.id.more_offline).visibility = View.GONE
    }

    override fun showNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        root.findViewById<TextView>(R.id.more_necessary).visibility = View.GONE
    }

    /**
     * The decimal point becomes a comma, so "4.5" shows as "4,5". The outer container is shown
     * too, since it may still be hidden.
     */
    override fun showAwerageScore(score: String) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        with(root.findViewById<TextView>(R.id.average_score)) {
            visibility = View.VISIBLE
            text = score.replace(".", ",")
        }
    }

    /**
     * The count is both the plural quantity and the format argument, so 3 selects the plural form
     * for 3 and shows 3.
     */
    override fun showReviewsCount(reviews: Int) {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reviews).apply {
            // Underlined so it reads as a link. The other paint flags on this view are kept.
            paintFlags = paintFlags or TextPaint.UNDERLINE_TEXT_FLAG
            text = this@TabletLearningProgramDetailsView.context.quantityString(
                R.plurals.common_review_d_ratings_text,
                reviews,
                reviews
            )
        }
    }

    /**
     * Puts the filled star at the start of the score; the zeros leave the other three drawable
     * slots empty.
     */
    override fun setUserHasReview() {
        root.findViewById<TextView>(R.id.average_score).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_star_small_filled,
            0,
            0,
            0
        )
    }

    /**
     * Reuses the reviews label as a change-review button, replacing the onReviewsClick handler
     * from bindView with onChangeReviewClick.
     */
    override fun setChangeMark() {
        root.findViewById<LinearLayout>(R.id.marks_and_reviews_container).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.reviews).apply {
            paintFlags = paintFlags or TextPaint.UNDERLINE_TEXT_FLAG
            text = this@TabletLearningProgramDetailsView.context
                .getText(R.string.common_review_change_your_review_button)
        }
        root.findViewById<TextView>(R.id.reviews)
            .setOnClickListener { presenter.onChangeReviewClick() }
    }

    /**
     * Hides only the reviews part; the outer container and the average score stay as they are.
     */
    override fun hideReviewsCount() {
        root.findViewById<LinearLayout>(R.id.reviews_container).visibility = View.GONE
    }

    /**
     * Plain text color and no clicks make the label stop acting as a link; the listener stays
     * attached.
     */
    override fun disableReviewsField() {
        with(root.findViewById<TextView>(R.id.reviews)) {
            setTextColor(this@TabletLearningProgramDetailsView.context.resources.getColor(R.color.highEmphasis))
            isClickable = false
        }
    }

    /**
     * Restores the link color and clickability, undoing disableReviewsField.
     */
    override fun enableReviewsField() {
        with(root.findViewById<TextView>(R.id.reviews)) {
            setTextColor(this@TabletLearningProgramDetailsView.context.resources.getColor(R.color.links))
            isClickable = true
        }
    }
}
