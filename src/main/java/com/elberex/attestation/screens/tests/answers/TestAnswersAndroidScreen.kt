/*
 * Wires the read-only attempt answers screen, opened with TestAnswersArguments; like the process
 * screens it hides the action bar and locks the navigation drawer, but keeps the default back
 * handling.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class TestAnswersAndroidScreen @Inject constructor(
    presenter: TestAnswersPresenter,
    view: TestAnswersAndroidView,
    interactor: TestAnswersInteractor
) : Screen<AttestationAndroidRouter, TestAnswersPresenter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(
    presenter, view, interactor
)
