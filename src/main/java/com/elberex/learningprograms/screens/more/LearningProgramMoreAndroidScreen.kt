/*
 * Injected screen for the programs "more" list, which pairs its own presenter and view with the
 * shared learning programs interactor.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Reuses LearningProgramsInteractor instead of a screen-specific interactor.
 */
class LearningProgramMoreAndroidScreen @Inject constructor(
    presenter: LearningProgramMorePresenter,
    view: LearningProgramMoreAndroidView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramMorePresenter, LearningProgramMoreAndroidView, LearningProgramsInteractor, LearningProgramMoreScreenArguments>(
    presenter, view, interactor
)
