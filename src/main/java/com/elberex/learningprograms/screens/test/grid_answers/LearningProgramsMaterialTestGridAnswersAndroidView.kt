/*
 * Shows a test's answers as a grid in the certification question view and passes button taps and
 * grid selections to the presenter. setListData puts all the user's answers into one Question with
 * id 0 and the hint text, so the grid is one page, and bindView turns swiping off. showAgain and
 * hideAgain look up the retry button on root each time they are called.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import android.view.View
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestGridAnswersPresenter>(imageHelper) {
    override fun getLayoutId(): Int {
        return R.layout.screen_material_test_grid_answers
    }

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<ElberexButton>(R.id.again).setOnClickListener { presenter.onAgainClick() }
        view.findViewById<ElberexButton>(R.id.end).setOnClickListener { presenter.onEndClick() }
        // setListData always passes a one-item list, so there is no other page to swipe to.
        setSwipeEnabled(false)
    }

    /**
     * Only the position goes to the presenter; the item and the selected flag are not used.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    fun showAgain() {
        root.findViewById<ElberexButton>(R.id.again).visibility = View.VISIBLE
    }

    fun hideAgain() {
        // GONE also takes the button out of the layout, while VISIBLE brings it back.
        root.findViewById<ElberexButton>(R.id.again).visibility = View.GONE
    }

    fun setListData(userResults: List<Answer>) {
        setData(
            listOf(
                Question(
                    0,
                    context.getString(R.string.common_questions_hint_text),
                    userResults
                )
            )
        )
    }
}
