/*
 * Shows the questions of a choice interaction in a CertificationView pager with scrolling turned
 * off. Option taps go to presenter.onAnswerClick. The presenter then drives the screen through the
 * show and hide methods: check bar, locked answers, revealed answers, status, end button and
 * dialogs. Every way out calls presenter.onBackClick: the close icon, the continue button and each
 * dialog's button. Views are looked up lazily from root, so they must not be touched before the
 * layout is inflated.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.CertificationView
import com.elberex.certification.widgets.StatusView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import com.elberex.core.data.api.Image
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

class ProgramMaterialInteractionMcqAndroidView :
    AndroidView<ProgramMaterialInteractionMcqPresenter>(), SelectionListener<Item> {

    /**
     * Resolved on first use from root; bindView is the first method to touch these views.
     */
    private val certificationView by lazy { root.findViewById<CertificationView>(R.id.certification) }
    private val checkLayout by lazy { root.findViewById<View>(R.id.check_test) }
    private val checkButton by lazy { root.findViewById<View>(R.id.check) }
    private val continueButton by lazy { root.findViewById<View>(R.id.continue_training) }
    private val toolbarView by lazy { root.findViewById<ToolbarView>(R.id.toolbar) }
    private val statusView by lazy { root.findViewById<StatusView>(R.id.status) }
    /**
     * The adapter is created lazily with the view's context and must exist before bindView
     * attaches it.
     */
    private val adapter by lazy { QuestionAdapter(context) }

    override fun getLayoutId() = R.layout.screen_test_content

    override fun bindView(view: View) {
        // The check bar stays hidden until the presenter calls showCheckButton.
        checkLayout.visibility = View.GONE
        checkButton.setThrottleFirstClickListener { presenter.onCheckClick() }
        certificationView.setAdapter(adapter)
        // Registering this view as the listener routes each option tap to onSelect.
        adapter.answersListener = this
        // With scrolling off, the user cannot swipe between questions.
        certificationView.setScrollEnabled(false)
    }

    override fun showed() {
        super.showed()
        // Hides the activity toolbar shadow while the screen is shown. hided() restores it, so the
        // two must stay paired.
        activity.findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
    }

    override fun hided() {
        super.hided()
        activity.findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
    }

    fun updateData(items: List<Question<*>>) {
        adapter.items = items
    }

    /**
     * selected tells whether the option was switched on or off. The position is not passed on.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onAnswerClick(item, selected)
    }

    fun showHint(multiple: Boolean) {
        // The hint text depends on whether several answers may be chosen.
        statusView.setTextCustom(if (multiple) R.string.common_text_choose_one_or_more_answer_variants_text else R.string.learn_mcq_title_action_bar_single)
    }

    fun setupActionBar(logo: Image) {
        // Loads the logo at its original size into the toolbar. showLogo is a separate call that
        // makes it visible.
        ImageHelper(context).displayImage(toolbarView.logoView, logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun showExitIcon() {
        toolbarView.iconDrawable = R.drawable.ic_close
        // The close icon takes the same presenter.onBackClick path as the continue buttons.
        toolbarView.onBackClickListener = View.OnClickListener { presenter.onBackClick() }
    }

    fun showCheckButton() {
        checkLayout.visibility = View.VISIBLE
    }

    fun hideCheckButton() {
        checkLayout.visibility = View.GONE
    }

    fun disableAnswers() {
        // Locks the options on the adapter so no further selections are made.
        adapter.setAnswersEnabled(false)
    }

    fun showAnswers() {
        adapter.showAnswers(true)
    }

    fun showStatus(success: Boolean) {
        statusView.setStatus(success)
    }

    /**
     * Check gives way to a continue button that leaves the screen.
     */
    fun showEndButton() {
        // Makes the bar visible too, so this works even if hideCheckButton ran before.
        checkLayout.visibility = View.VISIBLE
        checkButton.visibility = View.GONE
        continueButton.visibility = View.VISIBLE
        // The throttled listener stops quick double taps from calling onBackClick twice.
        continueButton.setThrottleFirstClickListener { presenter.onBackClick() }
    }

    fun showPointsDialog(scores: Int) {
        // The scores value picks the plural form and also fills its placeholder.
        showDialog(R.layout.dialog_hurray).findViewById<TextView>(R.id.scores_text).text =
            context.resources.getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
    }

    fun showFromVideoIncorrectPopup() {
        showDialog(R.layout.dialog_incorrect_answer)
    }

    fun showFromMenuIncorrectPopup() {
        showDialog(R.layout.dialog_incorrect_answer_menu)
    }

    /**
     * Each dialog built here has no title and cannot be cancelled. It is left only through its
     * continue_training button, which calls onBackClick and then dismisses it.
     */
    private fun showDialog(layoutId: Int): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.setCancelable(false)
        // A transparent window background lets the dialog layout's own shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Each layout passed in must contain a view with the id continue_training.
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
        // Returned so callers such as showPointsDialog can fill in the text after the dialog is
        // shown.
        return dialog
    }
}
