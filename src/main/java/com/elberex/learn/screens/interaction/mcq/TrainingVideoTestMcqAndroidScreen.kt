/*
 * Screen for a choice interaction with no action bar, a locked navigation drawer and the display
 * kept awake; its back answer is a plain flag that starts false, so every back press is refused
 * until something sets it.
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED, keepScreenOn = OptionValue.ENABLED)
class TrainingVideoTestMcqAndroidScreen @Inject constructor(
    presenter: TrainingVideoTestMcqPresenter,
    view: TrainingVideoTestMcqAndroidView,
    interactor: TrainingVideoTestMcqInteractor
) : Screen<LearnAndroidRouter, TrainingVideoTestMcqPresenter, TrainingVideoTestMcqAndroidView, TrainingVideoTestMcqInteractor,
    TestInteractionScreenArguments>(presenter, view, interactor) {

    /**
     * Back is refused until the presenter allows it: for an optional interaction or once answered.
     */
    var canGoBack = false

    /**
     * Reads the flag's current value on each press.
     */
    override fun canGoBack(): Boolean = canGoBack
}
