/*
 * Brings the dnd presenter, view and interactor together into one screen with no action bar, the
 * display kept on and the navigation drawer locked. The presenter sets canGoBack, and this screen
 * reports it.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionDndScreen @Inject constructor(
    presenter: ProgramMaterialInteractionDndPresenter,
    view: ProgramMaterialInteractionDndAndroidView,
    interactor: ProgramMaterialInteractionDndInteractor
) : Screen<LearningProgramsRouter,
        ProgramMaterialInteractionDndPresenter,
        ProgramMaterialInteractionDndAndroidView,
        ProgramMaterialInteractionDndInteractor,
        ProgramMaterialInteractionDndScreenArgument>(presenter, view, interactor) {

    /**
     * Starts false, so canGoBack() returns false until the presenter sets it, either for an
     * optional interaction or right before calling back().
     */
    var canGoBack = false

    override fun canGoBack(): Boolean {
        return canGoBack
    }

}
