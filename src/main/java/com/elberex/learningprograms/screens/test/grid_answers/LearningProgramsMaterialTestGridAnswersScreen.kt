/*
 * Declares the screen for a test's grid of answers, built from an injected presenter, Android view
 * and interactor under the learning programs router, with the action bar hidden and the navigation
 * drawer locked.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class LearningProgramsMaterialTestGridAnswersScreen @Inject constructor(
        presenter: LearningProgramsMaterialTestGridAnswersPresenter,
        view: LearningProgramsMaterialTestGridAnswersAndroidView,
        interactor: LearningProgramsMaterialTestGridAnswersInteractor,
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersPresenter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(
        presenter,
        view,
        interactor
) {

    /**
     * Back never leaves the screen directly: it forwards to the presenter's end-click handling and
     * returns false.
     */
    override fun canGoBack(): Boolean {
        presenter.onEndClick()
        return false
    }
}
