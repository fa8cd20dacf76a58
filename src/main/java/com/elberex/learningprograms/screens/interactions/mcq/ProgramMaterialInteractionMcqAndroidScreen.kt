/*
 * Screen for one choice interaction, with no action bar, the display kept on and the navigation
 * drawer locked. Back is gated by a flag that starts false and is read by canGoBack.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * These options hold for as long as this screen is shown.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionMcqAndroidScreen @Inject constructor(
    presenter: ProgramMaterialInteractionMcqPresenter,
    view: ProgramMaterialInteractionMcqAndroidView,
    interactor: ProgramMaterialInteractionMcqInteractor
) : Screen<LearningProgramsRouter,
        ProgramMaterialInteractionMcqPresenter,
        ProgramMaterialInteractionMcqAndroidView,
        ProgramMaterialInteractionMcqInteractor,
        ProgramMaterialInteractionMcqArguments>(presenter, view, interactor) {

    /**
     * Back is refused until the presenter allows it: for an optional interaction or once it is answered.
     */
    var canGoBack = false

    /**
     * Returns the flag unchanged, so back stays refused until something sets it to true.
     */
    override fun canGoBack(): Boolean = canGoBack
}
