/*
 * Interview details built on the shared attestation details view; the start button and title come
 * from the presenter, and a state line shows completed or available.
 */
package com.elberex.attestation.screens.interviews.details

import android.view.View
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.details.AttestationDetailsAndroidView
import javax.inject.Inject

class InterviewDetailsAndroidView @Inject constructor() : AttestationDetailsAndroidView<InterviewDetailsPresenter>() {

    override val downloadsMiddleware
        get() = presenter.downloadsMiddleware

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.start).setOnClickListener { presenter.onStartInterviewClick() }
    }

    override fun getTitle(): String = presenter.title

    fun showAsCompleted() {
        show(R.id.state, true)
        text(R.id.state).setText(R.string.tests_interview_completed_text)
        // A completed interview also loses its start button; showAsAvailable leaves the button as
        // it is.
        hideStartButton()
    }

    fun showAsAvailable() {
        show(R.id.state, true)
        text(R.id.state).setText(R.string.tests_interview_available_text)
    }
}
