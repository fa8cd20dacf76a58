package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen

/**
 * The program details; phones and tablets differ only in the view.
 */
abstract class LearningProgramDetailsScreen<V : LearningProgramDetailsView>(
    presenter: LearningProgramDetailsPresenter,
    view: V,
    interactor: LearningProgramDetailsInteractor
) : Screen<LearningProgramsRouter, LearningProgramDetailsPresenter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(
    presenter, view, interactor
)
