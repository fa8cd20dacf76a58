package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The interviews tab: interviews grouped by level.
 */
class InterviewAndroidScreen @Inject constructor(
    presenter: InterviewPresenter,
    view: InterviewAndroidView,
    interactor: InterviewInteractor
) : Screen<AttestationAndroidRouter, InterviewPresenter, InterviewAndroidView, InterviewInteractor, ScreenArguments>(
    presenter, view, interactor
)
