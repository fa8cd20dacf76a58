/*
 * Builds on CertificationAndroidView: binding hides the check area, turns off swiping between
 * pages, shows a close icon and sends the adapter's current items to presenter.onFinish when the
 * button is pressed. The presenter then drives it through the hints, the check area, a toast and
 * the result dialog, whose buttons call back into the presenter.
 */
package com.elberex.learn.screens.final_test.process

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R
import javax.inject.Inject

/**
 * The final test: a question a page, the timer in the title and the finish button once every
 * question is answered.
 */
class FinalTestAndroidView @Inject constructor(imageHelper: ImageHelper) : CertificationAndroidView<FinalTestPresenter>(imageHelper) {

    /**
     * Set in bindView; touching it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var checkLayout: View

    override fun getLayoutId() = R.layout.screen_certification_checkable

    override fun bindView(view: View) {
        super.bindView(view)
        checkLayout = view.findViewById(R.id.check_layout)
        checkLayout.visibility = View.GONE
        setSwipeEnabled(false)
        setToolbarIconResource(R.drawable.ic_close)
        // Items are passed as they stand, with whatever the user has picked so far.
        view.findViewById<View>(R.id.button).setOnClickListener { presenter.onFinish(adapter.items) }
    }

    fun showToastCantGoNextQuestion() {
        Toast.makeText(context, R.string.learn_answer_question_text, Toast.LENGTH_SHORT).show()
    }

    fun setHintMultipleAnswer() = setStatusText(context.getString(R.string.common_text_choose_one_or_more_answer_variants_text))

    fun setHintOneAnswer() = setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))

    fun showCheckLayout() {
        checkLayout.visibility = View.VISIBLE
    }

    fun hideCheckLayout() {
        checkLayout.visibility = View.GONE
    }

    /**
     * The result of the attempt and what can be done next; only its buttons close it.
     */
    fun showResultDialog(
        @Suppress("UNUSED_PARAMETER") icon: Int, resultValue: String?, resultText: String?, again: String?, details: String?,
        exit: String?, userCode: String, date: String, offline: Boolean, timeOver: Boolean
    ) {
        // Absent lines are dropped: with timeOver false, offline true and a result text, the
        // message is the result text, then the user code and date separated by two spaces, then
        // the no-internet notice.
        val text = listOfNotNull(
            if (timeOver) context.getString(R.string.learn_time_over_text) else null,
            resultText, "$userCode  $date",
            if (offline) context.getString(R.string.common_no_internet_to_update_data_error_long_text) else null
        ).joinToString("\n")
        AlertDialog.Builder(context)
            .setTitle(resultValue ?: context.getString(R.string.learn_final_test_title_text))
            .setMessage(text)
            .setCancelable(false)
            .apply {
                // The again and details buttons appear only when their labels are given; exit is
                // always there, with a default label when none is given.
                if (again != null) setPositiveButton(again) { _, _ -> presenter.onAgainClick() }
                if (details != null) setNeutralButton(details) { _, _ -> presenter.onDetailsClick() }
                setNegativeButton(exit ?: context.getString(R.string.common_exit_button)) { _, _ -> presenter.onExitClick() }
            }
            .show()
    }
}
