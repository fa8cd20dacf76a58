/*
 * Wires the video presenter, the Android view and the interactor into one injectable Screen under
 * the learning-programs router, passing the three injected objects straight to the base Screen.
 * While this screen is open, its options keep the display on and lock the navigation drawer, so
 * playback is not cut off by a screen timeout or a drawer swipe.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        keepScreenOn = OptionValue.ENABLED,
        lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionVideoScreen @Inject constructor(
        presenter: ProgramMaterialInteractionVideoPresenter,
        view: ProgramMaterialInteractionVideoAndroidView,
        interactor: ProgramMaterialInteractionVideoInteractor
) : Screen<
        LearningProgramsRouter,
        ProgramMaterialInteractionVideoPresenter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(presenter, view, interactor)
