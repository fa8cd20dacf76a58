/*
 * Phone-layout version of the learning program details screen that fills the inherited
 * screen_detalization layout. Each show/hide override, called by the presenter, changes the
 * visibility or text of one part of the layout, found through getRoot(). Taps on the reviews link,
 * the change-review link, the "more" container and the toolbar navigation icon go back to
 * getPresenter(). prepareHeader stores the toolbar height in collapsedHeight and adds an app bar
 * listener that fades the toolbar in and shows the bottom separator as the header collapses. The
 * tag methods have empty bodies in this class.
 */
package com.elberex.learningprograms.screens.details

import android.graphics.Paint
import android.view.View
import android.widget.Scroller
import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.screen_detalization.view.*
import javax.inject.Inject
import kotlin.math.abs

class PhoneLearningProgramDetailsView @Inject constructor(private val deepLinkHandler: DeepLinkHandler,@IsTablet isTablet: Boolean) : LearningProgramDetailsView(isTablet ) {
    /**
     * Toolbar height stored by prepareHeader. It stays 0 until then, and with 0 the separator
     * check passes only when the app bar is fully collapsed.
     */
    private var collapsedHeight: Int = 0

    /**
     * Puts the title in the large header and also in the toolbar through setTitle, so both always
     * show the same text.
     */
    override fun setTitleHeader(title: String) {
        getRoot().title.run {
            text = title
        }
        setTitle(title)
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        getRoot().toolbar.run {
            this.title = title
        }

    }


    /**
     * The reviews link first opens the reviews list. setChangeMark later replaces this listener
     * with one that calls onChangeReviewClick.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        getRoot().reviews_marks.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getPresenter().onReviewsClick()
                }
            })
        }
    }

    override fun showDescription(description: String) {
        getRoot().description.visibility = View.VISIBLE
        // The description is turned from HTML markup into formatted text before the deep-link
        // handler puts it on the view.
        deepLinkHandler.handle(getRoot().description, description.toHtml())
        // Scroller that always reports an unfinished scroll
        getRoot().description.setScroller(object : Scroller(activity) {
            override fun computeScrollOffset(): Boolean {
                return true
            }
        })
    }

    /**
     * Posted so that lineCount is read after the next layout pass. Before layout it can still be
     * 0. For example, with maxLines 4 and six laid-out lines, the presenter gets true and can
     * offer the "more" option.
     */
    override fun requestTextFit() {
        getRoot().post(object : Runnable {
            override fun run() {
                getPresenter().invalidateMoreOption(getRoot().description.lineCount > getRoot().description.maxLines)
            }
        })
    }

    override fun hideDescription() {

        getRoot().description.visibility = View.GONE
    }

    override fun showTakeTo(text: String) {
        getRoot().take_to.run {
            visibility = View.VISIBLE
            this.text = text
        }

    }

    override fun hideTakeTo() {
        getRoot().take_to.visibility = View.GONE
    }

    /**
     * The click listener is set only while the "more" label is visible. hideMoreAbout clears it,
     * so the container ignores taps when hidden.
     */
    override fun showMoreAbout() {
        getRoot().more_about.visibility = View.VISIBLE
        getRoot().container_more.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getPresenter().showAllDescription()
                }
            })
        }

    }

    override fun hideMoreAbout() {
        getRoot().more_about.visibility = View.GONE
        getRoot().container_more.run {
            setOnClickListener(null)
        }
    }

    override fun showFlags() {
        getRoot().flags.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization


    override fun hideTags() {
    }

    override fun hideFlags() {
        getRoot().flags.visibility = View.GONE
    }

    /**
     * Passes the image to the image view's own setImage.
     */
    override fun setImage(image: Image?, error: Int) {
        getRoot().image.run {
            setImage(image)
        }

    }

    override fun showMayEarnPoints(text: String) {
        getRoot().is_rating.visibility = View.VISIBLE
    }

    override fun hideMayEarnPoints() {
        getRoot().is_rating.visibility = View.GONE
    }

    override fun showOffline() {
        getRoot().is_offline.visibility = View.VISIBLE
    }

    override fun hideOffline() {
        getRoot().is_offline.visibility = View.GONE
    }

    override fun showNecessarity() {
        getRoot().is_necessarity.visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        getRoot().is_necessarity.visibility = View.GONE
    }

    override fun showTags(list: List<ComponentData>) {
    }

    /**
     * Every '.' becomes ','; for example "4.5" is shown as "4,5".
     */
    override fun showAwerageScore(score: String) {
        getRoot().marks_container.visibility = View.VISIBLE
        getRoot().average_mark.visibility = View.VISIBLE
        getRoot().average_mark.text = score.replace(".", ",")
    }


    /**
     * The underline flag is OR-ed in, so the paint flags already set stay in place. The plural
     * resource uses reviews to choose its form and again as the format argument; for example 3
     * gives the form for three with "3" filled in.
     */
    override fun showReviewsCount(reviews: Int) {
        getRoot().marks_container.visibility = View.VISIBLE
        getRoot().reviews_marks_container.visibility = View.VISIBLE
        getRoot().reviews_marks.run {
            this.setPaintFlags(this.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
            this.text =
                this@PhoneLearningProgramDetailsView.context.quantityString(R.plurals.common_review_d_ratings_text, reviews, reviews)
        }

    }

    /**
     * A filled star is placed on the left of the average mark. The zeros leave the top, right and
     * bottom sides with no drawable.
     */
    override fun setUserHasReview() {
        getRoot().average_mark.run {
            setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_star_small_filled,
                0,
                0,
                0
            )
        }
    }

    /**
     * Reuses the underlined reviews link but changes its text and its click target to editing the
     * user's own review.
     */
    override fun setChangeMark() {
        getRoot().marks_container.visibility = View.VISIBLE
        getRoot().reviews_marks_container.visibility = View.VISIBLE
        getRoot().reviews_marks.run {
            this.setPaintFlags(this.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
            this.text = this@PhoneLearningProgramDetailsView.context.getText(R.string.common_review_change_your_review_button)

        }
        getRoot().reviews_marks.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getPresenter().onChangeReviewClick()
                }
            })
        }

    }

    override fun hideReviewsCount() {
        getRoot().reviews_marks_container.visibility = View.GONE
    }

    /**
     * The view must already be laid out. Otherwise the toolbar height reads 0 and collapsedHeight
     * stays 0.
     */
    override fun prepareHeader(view: View) {
        collapsedHeight = view.findViewById<ElberexToolbar>(R.id.toolbar).height
        view.findViewById<AppBarLayout>(R.id.appBar).run {
            addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    val totalScrollRange = appBarLayout!!.getTotalScrollRange()

                    // Alpha is only updated when the bar can scroll. Example: range 600 and
                    // toolbar height 100 give a divisor of 400, so an offset of -200 gives alpha
                    // 0.5 and -400 gives 1.
                    if (totalScrollRange > 0) {
                        view.findViewById<ElberexToolbar>(R.id.toolbar).alpha =
                            -verticalOffset.toFloat() / (totalScrollRange - (view.findViewById<ElberexToolbar>(R.id.toolbar).height * 2));
                    }

                    // With range 600 and collapsedHeight 100, the separator appears once the bar
                    // has scrolled at least 500 px.
                    if (abs(verticalOffset) >= appBarLayout.totalScrollRange - collapsedHeight) {
                        view.findViewById<View>(R.id.separator_collapsed).visibility = View.VISIBLE
                    } else {
                        view.findViewById<View>(R.id.separator_collapsed).visibility = View.GONE
                    }
                }

            })
        }
        // The toolbar navigation icon sends the user back through the presenter.
        view.findViewById<ElberexToolbar>(R.id.toolbar).run {
            setNavigationOnClickListener(object :View.OnClickListener{
                override fun onClick(clickedView: View?) {
                    getPresenter().back()
                }

            })

        }
    }

    /**
     * Changes both the colour and the clickability, so the link looks and behaves like plain text;
     * enableReviewsField reverses both.
     */
    override fun disableReviewsField() {
        getRoot().reviews_marks.run {
            setTextColor(ContextCompat.getColor(this@PhoneLearningProgramDetailsView.context, R.color.highEmphasis))
            isClickable = false
        }
    }

    override fun enableReviewsField() {
        getRoot().reviews_marks.run {
            setTextColor(ContextCompat.getColor(this@PhoneLearningProgramDetailsView.context, R.color.links))
            isClickable = true
        }
    }

    /**
     * Hides the whole app bar, header and toolbar included; showContent shows it again.
     */
    override fun hideContent() {
        getRoot().appBar.visibility = View.GONE
    }

    override fun showContent() {
        getRoot().appBar.visibility = View.VISIBLE
    }

}
