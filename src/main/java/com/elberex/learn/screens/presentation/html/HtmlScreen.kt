/*
 * Pairs the HTML presenter with the shared loading view and interactor under the learn router,
 * taking HtmlArguments.
 */
package com.elberex.learn.screens.presentation.html

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.presentation.PresentationLoadInteractor
import com.elberex.learn.screens.presentation.PresentationLoadView
import com.elberex.screens.Screen
import javax.inject.Inject

class HtmlScreen @Inject constructor(
    presenter: HtmlPresenter,
    view: PresentationLoadView,
    interactor: PresentationLoadInteractor
) : Screen<LearnAndroidRouter, HtmlPresenter, PresentationLoadView, PresentationLoadInteractor, HtmlArguments>(presenter, view, interactor)
