/*
 * Phone version of the details screen; only the view type differs from the tablet one.
 */
package com.elberex.learningprograms.screens.details

import javax.inject.Inject

/**
 * Presenter and interactor are the shared details types.
 */
class PhoneLearningProgramDetailsScreen @Inject constructor(
    presenter: LearningProgramDetailsPresenter,
    view: PhoneLearningProgramDetailsView,
    interactor: LearningProgramDetailsInteractor
) : LearningProgramDetailsScreen<PhoneLearningProgramDetailsView>(presenter, view, interactor)
