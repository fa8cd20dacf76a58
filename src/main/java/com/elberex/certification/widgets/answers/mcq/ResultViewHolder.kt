/*
 * Draws one Result per cell and reports a tap anywhere on the cell with selected always true and
 * the item last bound. An item that is not a Result leaves the cell as it was.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.certification.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.Result
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

/**
 * A square of the results grid: the question number coloured by its result, the scores, and marks
 * for a comment or a recommendation. A tap opens that question.
 */
class ResultViewHolder(view: View, listener: SelectionListener<Item>) : AnswersViewHolder<Item>(view) {

    private val number: TextView = view.findViewById(R.id.title)
    private val scores: TextView = view.findViewById(R.id.description)
    private val comment: View = view.findViewById(R.id.comment)
    private val recommendation: View = view.findViewById(R.id.annotation_icon)

    init {
        // A tap before any bind finds no item and is ignored.
        view.setOnClickListener { actualItem?.let { listener.onSelect(it, adapterPosition, true) } }
    }

    override fun update(item: Item?) {
        val result = item as? Result ?: return
        // The number comes from the adapter position, not from the item: the cell at position 0
        // reads "1".
        number.text = (adapterPosition + 1).toString()
        // Any status other than the three listed falls to the disabled colour.
        val color = when (result.status) {
            Result.Status.CORRECT -> R.color.correct
            Result.Status.WRONG -> R.color.wrong
            Result.Status.ANSWERED -> R.color.appointed
            else -> R.color.disabled
        }
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, color))
        // Positive scores get a plus sign and others print as they are: 3 shows "+3", 0 shows "0",
        // -2 shows "-2", and null shows nothing.
        scores.text = result.scores?.let { if (it > 0) "+$it" else it.toString() } ?: ""
        comment.visibility = if (result.hasComment) View.VISIBLE else View.GONE
        recommendation.visibility = if (result.hasRecommendation) View.VISIBLE else View.GONE
    }
}
