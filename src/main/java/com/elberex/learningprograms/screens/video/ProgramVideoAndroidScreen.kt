/*
 * Screen for watching a program video. It keeps the display on and locks the navigation drawer
 * while open, and it hands back presses to the presenter.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(keepScreenOn = OptionValue.ENABLED, lockNavigationDrawer = OptionValue.ENABLED)
class ProgramVideoAndroidScreen @Inject constructor(
    presenter: ProgramVideoPresenter,
    view: ProgramVideoAndroidView,
    interactor: ProgramVideoInteractor
) : Screen<LearningProgramsRouter, ProgramVideoPresenter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(
    presenter, view, interactor
) {
    /**
     * Back saves the watched part first; the presenter then goes back to the program.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        // Returns false so the framework never closes the screen by itself; leaving is up to the
        // presenter.
        return false
    }
}
