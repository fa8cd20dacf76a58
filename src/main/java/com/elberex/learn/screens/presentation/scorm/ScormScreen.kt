/*
 * Pairs the SCORM presenter with the shared loading view and interactor under the learn router,
 * taking ScormArguments.
 */
package com.elberex.learn.screens.presentation.scorm

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.presentation.PresentationLoadInteractor
import com.elberex.learn.screens.presentation.PresentationLoadView
import com.elberex.screens.Screen
import javax.inject.Inject

class ScormScreen @Inject constructor(
    presenter: ScormPresenter,
    view: PresentationLoadView,
    interactor: PresentationLoadInteractor
) : Screen<LearnAndroidRouter, ScormPresenter, PresentationLoadView, PresentationLoadInteractor, ScormArguments>(presenter, view, interactor)
