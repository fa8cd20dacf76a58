/*
 * Android view for the answers grid. It inflates its layout, wires the end and again buttons to
 * the presenter, and exposes the setters the presenter calls after loading. The answer list is
 * wrapped in a single Question with id 0 and a hint text, so the base view shows every answer
 * under that one entry. A selected item's position is handed to the presenter as the index for the
 * answers screen.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import android.view.View

import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper

import java.util.LinkedList

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridPresenter>(
        BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    override fun getLayoutId(): Int = R.layout.screen_attestation_final_details

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<ElberexButton>(R.id.end)
                .setOnClickListener { presenter.onBackClick() }
        view.findViewById<ElberexButton>(R.id.again)
                .setOnClickListener { presenter.onAgainClick() }

        // Swiping is switched off once the base binding has run.
        swipeEnabled = false
    }

    /**
     * The base class processes the selection first; only the position is forwarded, not the item.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        super.onSelect(item, position, selected)
        presenter.onQuestionClick(position)
    }

    /**
     * Both toggles look the button up again from root each call instead of keeping a reference.
     */
    fun showAgain() {
        val root = root
        (root.findViewById<View>(R.id.again) as ElberexButton).visibility = View.VISIBLE
    }

    fun hideAgain() {
        val root = root
        (root.findViewById<View>(R.id.again) as ElberexButton).visibility = View.GONE
    }

    /**
     * The list is wrapped in a one-element list of Question, so the base view receives exactly one
     * question.
     */
    fun setListData(questions: LinkedList<Answer>) {
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), questions)))
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

}
