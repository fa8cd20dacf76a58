/*
 * Reuses the certification question view to show a single page whose options are the attempt's
 * answers, turning option taps into question clicks and wiring the again and end buttons.
 */
package com.elberex.attestation.screens.tests.grid_answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import java.util.LinkedList
import javax.inject.Inject

/**
 * One cell per answered question of the attempt; a tap opens that answer.
 */
class TestAnswersGridAndroidView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<TestAnswersGridPresenter>(imageHelper) {

    override fun getLayoutId() = R.layout.screen_attestation_final_details

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.again).setOnClickListener { presenter.onAgainClick() }
        view.findViewById<View>(R.id.end).setOnClickListener { presenter.onEndButtonClick() }
        // With only one page, swiping is turned off so the grid cannot be swiped away.
        setSwipeEnabled(false)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // The selected flag is ignored; any tap opens the answer at that position.
        presenter.onQuestionClick(position)
    }

    fun setListData(answers: LinkedList<Answer>) {
        // The answers become the options of one synthetic question with id 0 and a hint as its
        // text.
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), answers)))
    }

    fun showAgain() {
        root.findViewById<View>(R.id.again).visibility = View.VISIBLE
    }

    fun hideAgain() {
        root.findViewById<View>(R.id.again).visibility = View.GONE
    }
}
