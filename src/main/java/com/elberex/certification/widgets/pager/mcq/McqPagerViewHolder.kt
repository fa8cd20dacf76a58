/*
 * Binds one question page of a pager: a title numbered as position/total, an optional description,
 * the answer grid, and a recommendation annotation. The holder is the SelectionListener of its own
 * McqAnswersAdapter. It passes every answer selection to the outer answers listener, and for
 * ToggleAnswer items it also reports to the QuestionListener whether the page has any selection.
 * update replaces the adapter on every bind and configures it from the question and the holder's
 * settings. The grid column count is recomputed from the list's measured width after each layout
 * pass, clamped to between 2 and 5 columns.
 */
package com.elberex.certification.widgets.pager.mcq

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.app.BaseApp
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.screens.android.screen.list.OnEmptyListener
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class McqPagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    selectionListener: SelectionListener<Item>?,
    count: Int,
    private val isTablet: Boolean
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {
    private val deepLinkHandler: DeepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
    /**
     * Placeholder adapter so the list has one before the first bind; update replaces it with a
     * fresh one.
     */
    private var adapter: McqAnswersAdapter = McqAnswersAdapter(this)
    private val questionCount: Int

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val list: RecyclerView = view.findViewById(R.id.list)
    private val answersListener: SelectionListener<Item>?
    private val manager: GridLayoutManager = GridLayoutManager(list.context, if (isTablet) COLUMN_MAX else COLUMN_MIN)
    private val spanSizeLookUp: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Every other view type fills one cell, so with 4 columns, four such answers share a row.
        override fun getSpanSize(position: Int): Int {
            val spanCount = manager.spanCount

            // view types 1, 2 and 3 take the full row
            return when (adapter.getItemViewType(position)) {
                1, 2, 3 -> spanCount
                else -> 1
            }
        }
    }

    // annotationWithSeeAll
    private val annotationContainer: ViewGroup = view.findViewById(R.id.annotation_container)
    private val annotationIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val annotationText: TextView = view.findViewById(R.id.annotation_text)
    private val annotationTitle: TextView = view.findViewById(R.id.annotation_title)
    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)
    /**
     * Collapsed line limit from the layout, restored on each update before the recommendation is
     * set.
     */
    private val annotationMaxLines: Int = annotationText.maxLines

    init {
        this.questionCount = count
        this.answersListener = selectionListener

        list.setAdapter(this.adapter)
        list.setNestedScrollingEnabled(false)
        // Width is known only after measurement, so the span count is recalculated on every global
        // layout of the page.
        view.getViewTreeObserver().addOnGlobalLayoutListener { manager.setSpanCount(spanCount) }
        manager.setSpanSizeLookup(spanSizeLookUp)
        list.setLayoutManager(manager)

        seeAllBtn.setOnClickListener {
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    private val spanCount: Int
        get() {
            val itemSize = list.resources.getDimension(R.dimen.certification_square_size)
            // For example, a 1000 px list with 20 px padding on each side and a 160 px square
            // gives 960 / 160 = 6, which is clamped to 5. An unmeasured width of 0 gives 0, which
            // becomes 2.
            val size = (list.measuredWidth - list.paddingLeft - list.paddingRight) / itemSize
            return min(max(size.toInt(), COLUMN_MIN), COLUMN_MAX)
        }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        if (answersListener != null) {
            answersListener.onSelect(item, position, selected)
        }

        val adapterPosition = getAdapterPosition()

        // Only toggle answers on a holder still attached at a valid position notify the question
        // listener, passing the bound question and whether any answer is selected.
        if ((item is ToggleAnswer) && (adapterPosition != RecyclerView.NO_POSITION) && questionListener != null) {
            questionListener.onSelect(
                actualItem as Question<*>, adapterPosition,
                adapter.hasSelectedItems()
            )
        }
    }

    override fun update(item: Question<*>?) {
        if (null == item) return

        // A new adapter per bind keeps selection state from a previously bound question out of the
        // recycled page.
        adapter = McqAnswersAdapter(this)
        adapter.setQuestionCorrect(item.isCorrect)
        list.setAdapter(adapter)

        var title = item.title
        // Numbering is added only when there is more than one question: position 2 of 10 titled
        // "Q" shows "3/10 Q".
        if (questionCount > 1) {
            title = String.format(
                Locale.getDefault(), "%d/%d %s", getAdapterPosition() + 1,
                questionCount, title
            )
        }

        adapter.setAnswersEnabled(isEnabled)

        this.title.text = title
        if (item.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        // When showAnswerSetting is 2 or 3 and the question is correct, the annotation stays
        // hidden whatever the recommendation says.
        if ((showAnswerSetting == 2 || showAnswerSetting == 3) && item.isCorrect) {
            annotationContainer.visibility = View.GONE
        } else {
            // The annotation is shown only for a non-empty recommendation when the recommendation
            // setting is on.
            if (item.getRecommendation().length > 0 && showRecommendationSetting && item.recommendation != null) {
                annotationContainer.visibility = View.VISIBLE
                annotationIcon.setImageResource(R.drawable.ic_info_squared)
                annotationTitle.text = itemView.context.getString(R.string.common_recommendation_text)
                annotationText.maxLines = annotationMaxLines
                deepLinkHandler.handle(annotationText, toHtml(item.getRecommendation()))
                // Posted because lineCount is known only after layout; more than seven lines shows
                // see-all.
                annotationText.post {
                    if (annotationText.lineCount <= 7) {
                        seeAllBtn.visibility = View.GONE
                    } else {
                        seeAllBtn.visibility = View.VISIBLE
                    }
                }
            } else {
                annotationContainer.visibility = View.GONE
            }
        }

        if (adapter.itemCount == 0) {
            itemView.scrollTo(0, 0)
        }

        if (item is McqQuestion) {
            // Single- or multiple-choice mode is set on the adapter before the items are added.
            adapter.setMultipleAnswers(item.isMultipleAnswers)
        }

        adapter.setItems(item.items)
        adapter.showAnswers(isShowAnswers)
        adapter.setShowAnswersSetting(showAnswerSetting)
    }

    override fun onNotEmpty() {
    }

    override fun onEmpty() {
    }

    companion object {
        /**
         * Bounds for the grid column count used by both the initial span count and the width-based
         * span count.
         */
        private const val COLUMN_MAX = 5
        private const val COLUMN_MIN = 2
    }
}
