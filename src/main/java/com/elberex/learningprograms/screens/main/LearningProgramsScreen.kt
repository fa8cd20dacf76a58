/*
 * Injected screen that ties the learning programs main presenter, view and interactor together
 * under the learning programs router.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

internal class LearningProgramsScreen @Inject constructor(
    presenter: LearningProgramsLoadPresenter,
    view: LearningProgramsView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramsLoadPresenter, LearningProgramsView, LearningProgramsInteractor, LearningProgramsScreenArguments>(
    presenter, view, interactor
)
