package com.elberex.attestation.screens.tests.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Warns, in strict mode, that leaving the app ends the test.
 */
class TestProcessAlertAndroidScreen @Inject constructor(
    presenter: TestProcessAlertPresenter,
    view: TestProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, TestProcessAlertPresenter, TestProcessAlertAndroidView, Interactor, TestProcessAlertArguments>(
    presenter, view, interactor
)
