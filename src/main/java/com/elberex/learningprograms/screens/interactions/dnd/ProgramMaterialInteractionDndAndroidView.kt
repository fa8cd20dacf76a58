/*
 * Runs the screen for a drag-and-drop question. A CertificationView pager is fed by a
 * QuestionAdapter, and the screen also has a check panel that slides in, a status view and a
 * toolbar. The check button and onSelect both look up the current question as adapter.items at
 * certificationView.position, so updateData must fill the adapter before a non-null question can
 * reach the presenter. The presenter drives what is visible by calling the show, hide and popup
 * methods, while every dialog's continue button and the exit icon lead back to
 * presenter.onBackClick. Showing the screen hides the activity's toolbar shadow, and hiding the
 * screen restores it.
 */
package com.elberex.learningprograms.screens.interactions.dnd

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
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.data.api.Image
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

class ProgramMaterialInteractionDndAndroidView :
    AndroidView<ProgramMaterialInteractionDndPresenter>(), SelectionListener<Item> {

    override fun getTitle(): String? = null

    private val certificationView by lazy { root.findViewById<CertificationView>(R.id.certification) }
    private val testCheckLayout by lazy { root.findViewById<View>(R.id.check_test) }
    private val testCheckButton by lazy { root.findViewById<View>(R.id.check) }
    private val testContinueButton by lazy { root.findViewById<View>(R.id.continue_training) }
    private val toolbarView by lazy { root.findViewById<ToolbarView>(R.id.toolbar) }
    private val statusView by lazy { root.findViewById<StatusView>(R.id.status) }
    private val adapter by lazy { QuestionAdapter(context) }

    override fun getLayoutId() = R.layout.screen_test_content

    override fun bindView(view: View) {
        // Starts the check panel pushed down by its layout height so showCheckButton can slide it
        // up to 0; with a height of 120, translationY starts at 120.
        testCheckLayout.translationY = testCheckLayout.layoutParams.height.toFloat()
        testCheckButton.setThrottleFirstClickListener {
            // Passes the question on the current page, or null while the adapter has no items.
            presenter.showAnswers(adapter.items?.get(certificationView.position))
        }
        certificationView.setAdapter(adapter)
        // Routes answer selections from the adapter into onSelect.
        adapter.answersListener = this
        // Stops the user from scrolling the pager, so the page read by the check button and
        // onSelect does not move under their fingers.
        certificationView.setScrollEnabled(false)
    }

    override fun showed() {
        super.showed()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
    }

    override fun hided() {
        super.hided()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    fun updateData(items: List<Question<*>>) {
        adapter.items = items
    }

    fun showCheckButton() {
        // Cancelling first lets a show that follows a hide start from the panel's current offset
        // instead of racing the running animation; setListener(null) clears any listener left on
        // the shared animator.
        testCheckLayout.animate().cancel()
        testCheckLayout.animate().translationY(0f)
            .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .setListener(null)
            .start()
    }

    fun hideCheckButton() {
        testCheckLayout.animate().cancel()
        // Uses the measured height, so the panel slides down by exactly its drawn size.
        testCheckLayout.animate().translationY(testCheckLayout.height.toFloat())
            .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            .setListener(null)
            .start()
    }

    fun showStatus(success: Boolean) {
        statusView.setStatus(success)
    }

    fun showEndButton(success: Boolean) {
        // Swaps the check button for the continue button, which leaves the screen through the
        // presenter.
        testCheckButton.visibility = View.GONE
        testContinueButton.visibility = View.VISIBLE
        testContinueButton.setThrottleFirstClickListener { presenter.onBackClick() }
    }

    fun showAnswers() {
        // Makes the adapter reveal the answers on its questions.
        adapter.showAnswers(true)
    }

    fun setupActionBar(logo: Image) {
         ImageHelper(context).displayImage(toolbarView.logoView, logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showHint() {
        statusView.setTextCustom(R.string.learn_inter_drg_and_drop_hint_text)
    }

    /**
     * Pairs the chosen item and its selected state with the question on the current page.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onAnswerClick(item, adapter.items?.get(certificationView.position), selected)
    }

    fun showPointsDialog(scores: Int) {
        // The dialog is not cancelable, so only its continue button closes it, and it tells the
        // presenter before dismissing.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        // A transparent window background lets the custom layout's own shape show without the
        // default frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        val scoresText = dialog.findViewById<TextView>(R.id.scores_text)
        // scores picks the plural form and also fills the placeholder, so 1 and 5 can produce
        // differently worded texts.
        scoresText.text = context.resources.getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showFromVideoIncorrectPopup() {
        // Built the same way as the points dialog but with the incorrect-answer layout and no
        // score text.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun disableAnswers() {
        adapter.setAnswersEnabled(false)
    }

    fun showFromMenuIncorrectPopup() {
        // Same as the other incorrect-answer popup, differing only in its layout.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun showExitIcon() {
        // Swaps the toolbar icon for a close icon that exits through the presenter.
        toolbarView.iconDrawable = R.drawable.ic_close
        toolbarView.onBackClickListener = View.OnClickListener {
            presenter.onBackClick()
        }
    }
}
