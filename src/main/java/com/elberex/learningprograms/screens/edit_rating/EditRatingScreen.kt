/*
 * Injects the presenter, view and interactor that edit a learning-program rating and passes them
 * to the Screen base class, together with LearningProgramsRouter and EditRatingScreenArguments.
 * The ScreenOptions annotation turns off the action bar for this screen.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class EditRatingScreen @Inject constructor(
    presenter: EditRatingPresenter,
    view: EditRatingView,
    interactor: EditRatingInteractor
) :
    Screen<LearningProgramsRouter, EditRatingPresenter, EditRatingView, EditRatingInteractor, EditRatingScreenArguments>(
        presenter,
        view,
        interactor
    )
