package com.elberex.info.screens.screenshots

import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The screenshots saved from training videos.
 */
class ScreenshotsAndroidScreen @Inject constructor(
    presenter: ScreenshotsPresenter,
    view: ScreenshotsAndroidView,
    interactor: ScreenshotsInteractor
) : Screen<InfoRouter, ScreenshotsPresenter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>(
    presenter, view, interactor
)
