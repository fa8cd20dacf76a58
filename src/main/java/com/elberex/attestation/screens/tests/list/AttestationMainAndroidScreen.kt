package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The tests tab: tests grouped by level.
 */
class AttestationMainAndroidScreen @Inject constructor(
    presenter: AttestationMainPresenter,
    view: AttestationMainAndroidView,
    interactor: AttestationMainInteractor
) : Screen<AttestationAndroidRouter, AttestationMainPresenter, AttestationMainAndroidView, AttestationMainInteractor, ScreenArguments>(
    presenter, view, interactor
)
