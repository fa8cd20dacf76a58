/*
 * Shows the final test results as a single question whose answers are the user's results. It also
 * forwards taps on the again and end buttons, and answer selections, to the presenter. bindView
 * attaches the listeners and turns swiping off. The again button is looked up lazily from root, so
 * it must not be touched before the layout is bound.
 */
package com.elberex.learn.screens.final_test.details

import android.view.View

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R

import javax.inject.Inject

internal class FinalTestDetailsAndroidView @Inject
constructor(imageHelper: ImageHelper) : CertificationAndroidView<FinalTestDetailsPresenter>(imageHelper), View.OnClickListener,
        SelectionListener<Item> {


    // Resolved on first use from root, so showAgain and hideAgain only work after the layout is
    // bound.
    private val again: View by lazy {
        root.findViewById<View>(R.id.again)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        val end = view.findViewById<View>(R.id.end)

        again.setOnClickListener(this)
        end.setOnClickListener(this)
        // Swiping is off, so the results list cannot be swiped through.
        setSwipeEnabled(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_final_test_details
    }

    override fun getTitle(): String {
        return ""
    }

    fun setListData(userResults: List<Answer>?) {
        // All results are wrapped in one Question with id 0 and the common hint text, so they
        // appear as that question's answers. A null list is passed through unchanged.
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), userResults)))
    }

    override fun setStatusText(hint: String) {
        // The given hint is inserted into the details hint format before the base class shows it.
        super.setStatusText(context.getString(R.string.learn_fin_test_details_hint_text, hint))
    }

    fun showAgain() {
        again.visibility = View.VISIBLE
    }

    fun hideAgain() {
        again.visibility = View.GONE
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.again) {
            presenter.againClick()
        } else if (id == R.id.end) {
            presenter.endClick()
        }
    }

    // Only the position is passed on. The item and the selected flag are ignored, so each tap
    // reports just the answer's index.
    override fun onSelect(item: Item?, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }
}
