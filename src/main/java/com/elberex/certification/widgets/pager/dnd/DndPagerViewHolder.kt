/*
 * Rebuilds the whole page from the bound question on every update: a row per drag-and-drop answer,
 * then a chip for each answer text not yet placed in a slot. The picked field is the only state
 * kept between redraws. Chip taps, drops and slot taps change it or a slot's userAnswer, then call
 * update. Rows and chips react only while the page is enabled and answers are not shown.
 */
package com.elberex.certification.widgets.pager.dnd

import android.content.ClipData
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.certification.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A drag-and-drop page: one numbered slot per answer, titled with what its text belongs to, and the answers' texts wait below to be
 * dragged (or tapped, then the slot tapped) into the slots; each slot knows which text belongs in
 * it. Tapping a filled slot takes its text back. The listener gets the slot that was filled
 * (selected) or the answer whose text was taken back (not selected).
 */
class DndPagerViewHolder(view: View, private val listener: SelectionListener<Item>) : AnswersViewHolder<Question<*>>(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val slots: LinearLayout = view.findViewById(R.id.list)
    private val options: ChipGroup = view.findViewById(R.id.options)
    private var picked: DndAnswer? = null

    /**
     * Recomputed from the bound question on each read, so it reflects the items the adapter last
     * bound.
     */
    private val answers: List<DndAnswer>
        get() = actualItem?.items?.filterIsInstance<DndAnswer>() ?: emptyList()

    override fun update(item: Question<*>?) {
        if (item == null) return
        title.text = item.title
        slots.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        answers.forEachIndexed { index, slot ->
            val row = inflater.inflate(R.layout.item_dnd_slot, slots, false)
            // Rows are numbered from one: the first answer's row reads "1. " followed by its
            // correct value.
            row.findViewById<TextView>(R.id.title).text = "${index + 1}. ${slot.correct}"
            val target = row.findViewById<TextView>(R.id.description)
            target.text = slot.userAnswer ?: itemView.context.getString(R.string.certification_dnd_slot_empty_text)
            if (isShowAnswers) {
                target.setTextColor(ContextCompat.getColor(itemView.context, if (slot.isCorrect) R.color.correct else R.color.wrong))
            }
            if (isEnabled && !isShowAnswers) {
                row.setOnClickListener { onSlotClick(slot) }
                // The listener returns true for every event so the row keeps getting drag events
                // up to the drop. The dropped text is matched to an answer and then handled like a
                // picked chip.
                row.setOnDragListener { _, event ->
                    if (event.action == DragEvent.ACTION_DROP) {
                        answers.firstOrNull { it.answer == event.clipData.getItemAt(0).text.toString() }?.let {
                            picked = it
                            onSlotClick(slot)
                        }
                    }
                    true
                }
            }
            slots.addView(row)
        }
        options.removeAllViews()
        val placed = answers.mapNotNull { it.userAnswer }
        // Chips are filtered by text: with texts a, b and c, and b placed in a slot, only a and c
        // remain below.
        answers.filter { it.answer !in placed }.forEach { option ->
            val chip = Chip(itemView.context)
            chip.text = option.answer
            chip.isCheckable = true
            chip.isChecked = option == picked
            chip.isEnabled = isEnabled && !isShowAnswers
            chip.setOnClickListener {
                // A second tap on the picked chip unpicks it, and the redraw updates every chip's
                // checked state.
                picked = if (picked == option) null else option
                update(actualItem)
            }
            chip.setOnLongClickListener {
                it.startDragAndDrop(ClipData.newPlainText("dnd", option.answer), View.DragShadowBuilder(it), option, 0)
            }
            options.addView(chip)
        }
    }

    private fun onSlotClick(slot: DndAnswer) {
        val option = picked
        if (option != null) {
            picked = null
            // Filling a slot replaces any text it had, and the replaced text reappears as a chip
            // on the redraw because placed is recomputed.
            slot.userAnswer = option.answer
            listener.onSelect(slot, adapterPosition, true)
        } else {
            // With nothing picked, an empty slot returns without redrawing, and a filled one
            // reports the answer owning its text as not selected.
            val placed = slot.userAnswer ?: return
            answers.firstOrNull { it.answer == placed }?.let { listener.onSelect(it, adapterPosition, false) }
        }
        update(actualItem)
    }
}
