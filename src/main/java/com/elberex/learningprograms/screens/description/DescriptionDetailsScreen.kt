/*
 * Wires the description details presenter, view and interactor into one Screen routed by
 * LearningProgramsRouter.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The arguments type is DescriptionDetailsArguments.
 */
class DescriptionDetailsScreen @Inject constructor(
    presenter: DescriptionDetailsPresenter,
    view: DescriptionDetailsView,
    interactor: DescriptionDetailsInteractor
) : Screen<LearningProgramsRouter, DescriptionDetailsPresenter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(
    presenter, view, interactor
)
