/*
 * Reuses the certification question view and the certification layout. As soon as the view is
 * bound, answers are shown and the toolbar gets a back icon.
 */
package com.elberex.learn.screens.final_test.answers

import android.view.View

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learn.R

import javax.inject.Inject

class FinalTestAnswersAndroidView @Inject constructor(imageHelper: ImageHelper) : CertificationAndroidView<FinalTestAnswersPresenter>(imageHelper) {
    override fun bindView(view: View) {
        super.bindView(view)
        showAnswers(true)
        setToolbarIconResource(R.drawable.ic_back)
    }

    override fun getLayoutId(): Int = R.layout.screen_certification
}
