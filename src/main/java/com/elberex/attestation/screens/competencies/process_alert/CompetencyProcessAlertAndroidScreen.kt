/*
 * Shows the test strict-mode alert for competency tests by reusing the test alert presenter and
 * view unchanged, only translating the arguments.
 */
package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertAndroidView
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertArguments
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The strict-mode alert before a competency test, opened with the test's CompetenciesArguments.
 */
class CompetencyProcessAlertAndroidScreen @Inject constructor(
    presenter: TestProcessAlertPresenter,
    view: TestProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, TestProcessAlertPresenter, TestProcessAlertAndroidView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {
    /**
     * A CompetenciesArguments becomes a TestProcessAlertArguments with the same id and the
     * "competency" tag; any other arguments, null included, pass through unchanged, so the alert
     * presenter receives its own argument type.
     */
    override fun setArguments(arguments: ScreenArguments?) =
        super.setArguments((arguments as? CompetenciesArguments)?.let { TestProcessAlertArguments(it.id, "competency") } ?: arguments)
}
