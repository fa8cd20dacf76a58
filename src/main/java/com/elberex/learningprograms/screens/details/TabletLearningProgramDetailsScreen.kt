/*
 * Tablet version of the details screen; only the view type differs from the phone one.
 */
package com.elberex.learningprograms.screens.details

import javax.inject.Inject

/**
 * Presenter and interactor are the shared details types.
 */
class TabletLearningProgramDetailsScreen @Inject constructor(
    presenter: LearningProgramDetailsPresenter,
    view: TabletLearningProgramDetailsView,
    interactor: LearningProgramDetailsInteractor
) : LearningProgramDetailsScreen<TabletLearningProgramDetailsView>(presenter, view, interactor)
