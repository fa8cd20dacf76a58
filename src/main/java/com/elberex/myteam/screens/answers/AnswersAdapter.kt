/*
 * Flattens questions grouped by category into list rows: each non-null category is a header row
 * followed by its questions while it is open, and the questions under a null category are listed
 * with no header. The presenter flips a category's flag and then calls expand or collapse, which
 * splice that category's questions in or out right after its header and report only that range to
 * the list. Header rows toggle on tap; question rows show the question text and the text of its
 * checked options.
 */
package com.elberex.myteam.screens.answers

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/** Each status category (tap to open or close it) followed, while open, by its questions with the answers chosen. */
class AnswersAdapter(presenter: AnswersPresenter) :
    ListAdapter<AnswersPresenter, Any, ScreenViewHolder<Any, AnswersPresenter>>(presenter),
    HeaderableAdapter<HeaderData, Category, Question> {

    /**
     * Holds Category and Question objects mixed; the view type is chosen by which kind a row is.
     */
    private val rows = mutableListOf<Any>()
    private var questions: Map<Category?, List<Question>> = emptyMap()

    @Suppress("UNCHECKED_CAST")
    override fun setData(header: HeaderData?, map: Map<*, *>) {
        // The cast is unchecked: keys must be Category or null and values lists of Question, as
        // AnswersInteractor builds them.
        questions = map as Map<Category?, List<Question>>
        rows.clear()
        questions.forEach { (category, items) ->
            if (category != null) rows += category
            // A category's open flag decides whether its questions are added now; a null
            // category's questions are always added.
            if (category == null || category.isExpanded) rows.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Call only once the category is open and its questions are not in rows. Example: with the
     * header at row 3 and 4 questions, rows 4 to 7 are inserted.
     */
    override fun expand(category: Category, position: Int) {
        val index = rows.indexOf(category)
        val items = questions[category].orEmpty()
        rows.addAll(index + 1, items)
        notifyItemRangeInserted(index + 1, items.size)
    }

    /**
     * This removes as many rows after the header as the category has questions, so it must only
     * run while those questions are shown.
     */
    override fun collapse(category: Category, position: Int) {
        val index = rows.indexOf(category)
        val count = questions[category].orEmpty().size
        repeat(count) { rows.removeAt(index + 1) }
        notifyItemRangeRemoved(index + 1, count)
    }

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is Category) CATEGORY else QUESTION

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: AnswersPresenter): ScreenViewHolder<Any, AnswersPresenter> =
        if (type == CATEGORY) object : ScreenViewHolder<Any, AnswersPresenter>(inflateView(parent, R.layout.item_employees_header), presenter) {
            init {
                // actualData is the row bound last; adapterPosition is where that row is now.
                itemView.setOnClickListener { getPresenter().onExpandClick(actualData as Category, adapterPosition) }
            }

            override fun refreshState(data: Any) {
                itemView.findViewById<TextView>(R.id.title).text = (data as Category).title
            }
        } else object : ScreenViewHolder<Any, AnswersPresenter>(inflateView(parent, android.R.layout.simple_list_item_2), presenter) {
            override fun refreshState(data: Any) {
                val question = data as Question
                itemView.findViewById<TextView>(android.R.id.text1).text = question.text
                // Only checked options of the Text kind give text; other kinds are dropped, and if
                // nothing is left the no-answer string shows.
                itemView.findViewById<TextView>(android.R.id.text2).text = question.options.filter { it.isChecked }
                    .mapNotNull { (it as? Option.Text)?.text }.joinToString(", ")
                    .ifEmpty { itemView.context.getString(R.string.myteam_no_answer) }
            }
        }

    companion object {
        private const val CATEGORY = 0
        private const val QUESTION = 1
    }
}
