/*
 * Binds the screen's single action button. A click hides the keyboard and then calls one of two
 * presenter methods. When the finish flag is set, it calls onFinish with every page's question.
 * Otherwise it calls onRightClick with the current position. The presenter sets that flag, and the
 * button's enabled state, through showButton. Swiping between pages is turned off, and the arrows
 * are left empty.
 */
package com.elberex.attestation.screens.common.process

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

/**
 * The question pages with one button under them: Next, or Finish on the last page or once every
 * question is answered; it works once the page's question is answered.
 */
class QuestionsProcessAndroidView @Inject constructor() :
    CertificationAndroidView<QuestionsProcessPresenter<*, *>>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    private lateinit var button: TextView
    /**
     * Only showButton sets it. Until that first call it stays false, so an early click goes to
     * onRightClick.
     */
    private var finish = false

    override fun getLayoutId() = R.layout.screen_certification_checkable

    override fun bindView(view: View) {
        super.bindView(view)
        button = view.findViewById(R.id.button)
        button.setOnClickListener {
            hideKeyboard()
            if (finish) presenter.onFinish(adapter.items) else presenter.onRightClick(currentPosition)
        }
        setSwipeEnabled(false)
        setToolbarIconResource(R.drawable.ic_close)
    }

    override fun updateArrows() {}

    override fun isProgressStatusVisible() = true

    fun showButton(enabled: Boolean, finish: Boolean) {
        this.finish = finish
        button.isEnabled = enabled
        button.setText(if (finish) R.string.common_finish_button else R.string.common_next_button_text)
    }

    /**
     * Picks the hint for one or more answers when multiple is true, and the single-answer hint
     * otherwise.
     */
    fun setHint(multiple: Boolean) {
        setStatusText(context.getString(
            if (multiple) R.string.common_text_choose_one_or_more_answer_variants_text else R.string.learn_mcq_title_action_bar_single))
    }
}
