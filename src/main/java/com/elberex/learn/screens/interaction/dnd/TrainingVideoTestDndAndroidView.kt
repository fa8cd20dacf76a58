/*
 * Shows a drag-and-drop question inside a CertificationView paged by a QuestionAdapter, along with
 * a check panel that slides up, a status line, a toolbar and result dialogs. User input goes to
 * the presenter: check taps, answer selections, and continue or close taps. The check tap and
 * answer selections also pass along the question at the pager's current position. The presenter
 * then calls back the show, hide and update methods here. Child views are found lazily from root,
 * so they resolve only after the layout exists. The three dialogs cannot be cancelled and close
 * only through their continue button, which also calls presenter.onBackClick.
 */
package com.elberex.learn.screens.interaction.dnd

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
import com.elberex.learn.R
import com.elberex.screens.android.screen.base.AndroidView

class TrainingVideoTestDndAndroidView : AndroidView<TrainingVideoTestDndPresenter>(), SelectionListener<Item> {
    /**
     * Each view is looked up from root on first access and cached after that.
     */
    private val certificationView: CertificationView by lazy { root.findViewById<CertificationView>(R.id.certification) }
    private val testCheckLayout: View by lazy { root.findViewById<View>(R.id.check_test) }
    private val testCheckButton: View by lazy { root.findViewById<View>(R.id.check) }
    private val testContinueButton: View by lazy { root.findViewById<View>(R.id.continue_training) }
    private val toolbarView: ToolbarView by lazy { root.findViewById<ToolbarView>(R.id.toolbar) }
    private val statusView: StatusView by lazy { root.findViewById<StatusView>(R.id.status) }
    private val adapter: QuestionAdapter by lazy { QuestionAdapter(context) }

    override fun bindView(view: View) {
        // The check panel starts pushed down out of sight
        testCheckLayout.setTranslationY(testCheckLayout.layoutParams.height.toFloat())
        testCheckButton.setThrottleFirstClickListener {
            // The question is the one at the pager's current position, or null if the adapter has
            // no items.
            presenter.showAnswers(adapter.items?.get(certificationView.getPosition()))
        }
        certificationView.setAdapter(adapter)
        adapter.setAnswersListener(this)
        // With scrolling off, the user cannot swipe away from the current question.
        certificationView.setScrollEnabled(false)
    }

    override fun getTitle(): String? {
        return null
    }

    override fun showed() {
        super.showed()
        // The activity's toolbar shadow is hidden while this screen shows and restored in hided,
        // so the two must stay paired.
        val view = activity.findViewById<View>(R.id.toolbar_shadow)
        view.visibility = View.GONE
    }

    override fun hided() {
        super.hided()
        val view = activity.findViewById<View>(R.id.toolbar_shadow)
        view.visibility = View.VISIBLE
    }


    override fun getLayoutId() = R.layout.screen_test_content

    fun updateData(items: List<Question<*>>) {
        adapter.setItems(items)
    }

    fun showCheckButton() {
        // Cancelling first stops an unfinished hide animation, so the two cannot overlap. The
        // panel then slides to its resting position over the system's short animation time.
        testCheckLayout.animate().cancel()
        testCheckLayout.animate()
                .translationY(0.0f)
                .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null).start()
    }

    fun hideCheckButton() {
        testCheckLayout.animate().cancel()
        // Slides the panel down by its measured height, back to the hidden offset set in bindView.
        testCheckLayout.animate()
                .translationY(testCheckLayout.height.toFloat())
                .setDuration(testCheckLayout.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null).start()
    }

    fun showStatus(success: Boolean) {
        statusView.setStatus(success)
    }

    fun showEndButton(success: Boolean) {
        // Replaces the check button with the continue button, whose tap leaves through
        // presenter.onBackClick.
        testCheckButton.visibility = View.GONE
        testContinueButton.visibility = View.VISIBLE
        testContinueButton.setThrottleFirstClickListener { presenter.onBackClick() }
    }

    fun showAnswers() {
        adapter.showAnswers(true)
    }

    fun setupActionBar(logo: Image) {
        ImageHelper(context).displayImage(toolbarView.getLogoView(), logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showHint() {
        statusView.setTextCustom(R.string.learn_inter_drg_and_drop_hint_text)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Each selection change is reported with the question currently on screen, or null if the
        // adapter holds no items.
        presenter.onAnswerClick(item, adapter.items?.get(certificationView.getPosition()), selected)
    }

    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        // A transparent window background lets the shape of the custom layout show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        // getQuantityString uses scores both to choose the plural form and as the format argument,
        // so 1 and 5 get different wording.
        dialog.findViewById<TextView>(R.id.scores_text).text = context.resources
                .getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showFromVideoIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun disableAnswers() {
        adapter.setAnswersEnabled(false)
    }

    fun showFromMenuIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLogo() = toolbarView.showLogo()

    fun showExitIcon() {
        // Replaces the toolbar icon with a close icon that routes to the same exit path as the
        // dialogs.
        toolbarView.setIconDrawable(R.drawable.ic_close)
        toolbarView.setOnBackClickListener { presenter.onBackClick() }
    }


}
