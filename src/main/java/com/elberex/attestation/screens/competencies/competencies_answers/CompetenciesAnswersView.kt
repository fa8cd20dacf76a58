/*
 * Question pages in the shared certification view, with a back icon in the toolbar and the
 * progress status shown.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class CompetenciesAnswersView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<CompetenciesAnswersPresenter>(imageHelper) {

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_back)
    }

    override fun isProgressStatusVisible() = true
}
