/*
 * Declares the video screen, which keeps the display on and the navigation drawer locked while it
 * is open and routes back presses to the presenter.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(keepScreenOn = OptionValue.ENABLED, lockNavigationDrawer = OptionValue.ENABLED)
class TrainingVideoAndroidScreen @Inject constructor(
    presenter: TrainingVideoPresenter,
    view: TrainingVideoAndroidView,
    interactor: TrainingVideoInteractor
) : Screen<LearnAndroidRouter, TrainingVideoPresenter, TrainingVideoAndroidView, TrainingVideoInteractor, TrainingVideoScreenArguments>(
    presenter, view, interactor
) {
    /**
     * Back saves the watched part first; the presenter then goes back.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        // Returning false keeps the screen from closing itself, so the presenter's router does the
        // leaving.
        return false
    }
}
