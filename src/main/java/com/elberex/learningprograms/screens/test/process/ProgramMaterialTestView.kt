/*
 * Runs a step-by-step test screen with one action button whose meaning changes. The presenter
 * switches the button between check, continue and finish through the show*Button methods, and each
 * of these sets buttonState. A click reads that state to choose which presenter call to make.
 * Swiping is turned off and updateArrows does nothing. Keyboard open and close events go to the
 * presenter, and the start dialog is built only from the texts that are not null.
 */
package com.elberex.learningprograms.screens.test.process

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class ProgramMaterialTestView : CertificationAndroidView<ProgramMaterialTestPresenter>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)), KeyboardVisibilityEventListener {

    private companion object {
        private const val BUTTON_CHECK = 1
        private const val BUTTON_CONTINUE = 2
        private const val BUTTON_FINISH = 3
    }

    private lateinit var button: ElberexButtonView
    private lateinit var checkLayout: View

    /**
     * Starts as BUTTON_CHECK, so until the presenter calls a show*Button method, a click is
     * treated as a check of the current question.
     */
    private var buttonState = BUTTON_CHECK

    override fun bindView(view: View) {
        super.bindView(view)
        button = view.findViewById(R.id.button)
        checkLayout = view.findViewById(R.id.check_layout)

        setSwipeEnabled(false)
        button.setOnClickListener(this)
        setToolbarIconResource(R.drawable.ic_close)

        // Registers this view for keyboard open and close events on the host activity;
        // onVisibilityChanged receives them.
        KeyboardVisibilityEvent.setEventListener(activity, this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Runs for every click, not only the action button, after the base class has handled it.
        hideKeyboard()
        if (v?.id == R.id.button) {
            when (buttonState) {
                // The item at currentPosition must be a Question; any other type makes this cast
                // throw.
                BUTTON_CHECK -> presenter.onCheckClick(adapter.items[currentPosition] as Question, currentPosition)
                // Moves ahead by one: the presenter shows the page after the current one.
                BUTTON_CONTINUE -> presenter.onRightClick(currentPosition)
                // Passes every adapter item to the presenter, not just the current one.
                BUTTON_FINISH -> presenter.onFinish(adapter.getItems())
            }
        }
    }

    /**
     * Overridden with an empty body, so the base view's arrow handling does not run on this
     * screen.
     */
    override fun updateArrows() {}

    override fun getLayoutId() = R.layout.screen_certification_checkable

    override fun onVisibilityChanged(isOpen: Boolean) {
        presenter.onKeyboardOpened(isOpen)
    }

    fun showTestDialog(id: Int,
                       title: String?,
                       description: String?,
                       showTimeOver: Boolean,
                       threshold:String?,
                       startText: String?,
                       detailsText: String?,
                       exitText: String?,
                       userId: String?,
                       date: String?,
                       syncText: String?){
        val builderDialog = TestDialogBuilder(context)
        val dialog: AlertDialog?
        if (userId != null && date != null) {
            builderDialog.showProofInfo()
            builderDialog.setUserID(userId)
            builderDialog.setDateEndTest(date)
        }
        title?.let {
            builderDialog.setTitle(title)
        }
        description?.let {
            builderDialog.setDescription(description)
        }
        threshold?.let {
            builderDialog.setThresholdPassage(threshold)
        }
        startText?.let {
            // Each button is added only when its text is given. The start and details callbacks
            // pass the same id back to the presenter, and the details callback also passes false.
            builderDialog.setButtonStart(startText) {
                presenter.onMaterialTestStartClick(id)
            }
        }
        detailsText?.let {
            builderDialog.setButtonDetails(detailsText) {
                presenter.onMaterialTestDetailsClick(id, false)
            }
        }
        exitText?.let {
            builderDialog.setButtonExit(exitText) {
                presenter.onMaterialTestExitClick()
            }
        }
        if (showTimeOver) builderDialog.showTimeOver()

        syncText?.let {
            builderDialog.setNecessaritySyncStatistic(it)
        }
        // create() is typed as nullable, so the dialog is shown only when one is built. Making it
        // non-cancelable means the back key and outside taps do not dismiss it.
        dialog = builderDialog.create()
        if (dialog != null) {
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    fun showCheckLayout() {
        checkLayout.visibility = View.VISIBLE
    }

    fun hideCheckLayout() {
        checkLayout.visibility = View.GONE
    }

    fun showCheckButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = true
        button.setText(R.string.common_interrups_check_button)
    }

    /**
     * Keeps the check meaning but disables the button, so its clicks do not reach onClick until
     * another show*Button call enables it.
     */
    fun showCheckInactiveButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = false
        button.setText(R.string.common_interrups_check_button)
    }

    fun showContinueButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = true
        button.setText(R.string.common_next_button_text)
    }

    /**
     * Same as the inactive check button, but a later enable turns it into a continue button.
     */
    fun showContinueInactiveButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = false
        button.setText(R.string.common_next_button_text)
    }


    /**
     * Finish has no inactive variant and is always shown enabled.
     */
    fun showFinishButton() {
        buttonState = BUTTON_FINISH
        button.isEnabled = true
        button.setText(R.string.common_finish_button)
    }

    /**
     * The three hint setters put a different instruction into the status text for multiple-choice,
     * single-choice and typed answers.
     */
    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.common_text_choose_one_or_more_answer_variants_text))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))
    }

    fun setHintWriteAnswer() {
        setStatusText(context.getString(R.string.common_enter_answer_hint_text))
    }

    /**
     * Always returns true, so the base class is told the progress status should be visible.
     */
    override fun isProgressStatusVisible() = true
}
