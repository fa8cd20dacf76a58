/*
 * Bundles the answers presenter, Android view and interactor into one injected screen under the
 * learning programs router, typed with its own arguments class. The ScreenOptions annotation
 * disables the action bar and locks the navigation drawer, while the view supplies its own toolbar
 * with a back icon.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class LearningProgramsMaterialTestAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestAnswersPresenter,
    view: LearningProgramsMaterialTestAnswersAndroidView,
    interactor: LearningProgramsMaterialTestAnswersInteractor) : Screen<LearningProgramsRouter,
        LearningProgramsMaterialTestAnswersPresenter,
        LearningProgramsMaterialTestAnswersAndroidView,
        LearningProgramsMaterialTestAnswersInteractor,
        LearningProgramsMaterialTestAnswersArguments>(
        presenter, view, interactor)
