/*
 * Shows the finished interview's name on the result layout and hands the exit button's click to
 * the presenter.
 */
package com.elberex.attestation.screens.interviews.result

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class InterviewResultAndroidView @Inject constructor() : AndroidView<InterviewResultPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_interview_result

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.exit).setOnClickListener { presenter.onCloseClick() }
    }

    fun setName(name: String) {
        // Looks the text view up under root, so it needs the layout to be bound first.
        root.findViewById<TextView>(R.id.name).text = name
    }
}
