/*
 * Combines the drag-and-drop training test presenter, view and interactor into one screen. The
 * screen has no action bar, a locked navigation drawer and keeps the display on. Back navigation
 * is allowed only while a flag is set.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED,
        lockNavigationDrawer = OptionValue.ENABLED,
        keepScreenOn = OptionValue.ENABLED)
class TrainingVideoTestDndAndroidScreen @Inject constructor(
        presenter: TrainingVideoTestDndPresenter,
        view: TrainingVideoTestDndAndroidView,
        interactor: TrainingVideoTestDndInteractor)
    : Screen<LearnAndroidRouter, TrainingVideoTestDndPresenter,
        TrainingVideoTestDndAndroidView, TrainingVideoTestDndInteractor, TestInteractionScreenArguments>(presenter, view, interactor) {

    /**
     * Starts false, so back navigation is refused until something calls setCanGoBack(true);
     * canGoBack() reports the current value.
     */
    private var canGoBack = false

    override fun canGoBack(): Boolean {
        return canGoBack
    }

    fun setCanGoBack(value: Boolean) {
        this.canGoBack = value
    }

}
