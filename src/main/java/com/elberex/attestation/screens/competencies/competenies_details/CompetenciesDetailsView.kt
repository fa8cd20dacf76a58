/*
 * Fills the competency details layout with the name, question count, time limit, attempts and
 * description, toggling each section's visibility; the start button forwards to the presenter.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.quantityString
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.string
import javax.inject.Inject

class CompetenciesDetailsView @Inject constructor() : BaseDetailsView<CompetenciesDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_details

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.start).setOnClickListener { presenter.onStartClick() }
    }

    override fun getTitle(): String = context.string(R.string.competency_details_title)

    /**
     * Both helpers look the view up under root on each call, so they work only after the layout is
     * bound.
     */
    private fun text(id: Int): TextView = root.findViewById(id)

    private fun show(id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden section takes no space.
        root.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setName(name: String) {
        text(R.id.name).text = name
    }

    fun setQuestionCount(count: Int) {
        // The count picks the plural form and is also the format argument, e.g. 5 fills in the
        // number 5.
        text(R.id.question_count).text = context.quantityString(R.plurals.tests_questions_count, count, count)
    }

    fun setTimeLimit(minutes: Int) {
        show(R.id.time, true)
        // A limit of 0 or below shows the no-limit text; e.g. 30 fills 30 into the limit text.
        text(R.id.time).text = if (minutes > 0) context.string(R.string.tests_time_limit_text, minutes)
        else context.string(R.string.tests_no_time_limit_text)
    }

    fun setAttemptsCount(currentTurn: Int, turnsCount: Int) {
        show(R.id.turn, true)
        text(R.id.turn).text = context.string(R.string.tests_attempt_from_text, currentTurn, turnsCount)
    }

    fun showStartButton() = show(R.id.start, true)

    fun hideStartButton() = show(R.id.start, false)

    fun showDescription(description: String) {
        show(R.id.description, true)
        text(R.id.description).text = description
    }

    fun hideDescription() = show(R.id.description, false)
}
