/*
 * Declares the test-process screen, which resolves its presenter, view and interactor from the
 * application assembly when it is constructed, and runs with the action bar hidden and the
 * navigation drawer locked.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class ProgramMaterialTestScreen : Screen<LearningProgramsRouter, ProgramMaterialTestPresenter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestInteractor::class.java)
) {
    /**
     * A back press is routed to the presenter's onBackClick and false is returned, so the screen
     * does not leave on its own.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
