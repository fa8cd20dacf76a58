/*
 * Presenter of the attestation home with no code of its own. Its type arguments tie together its
 * router, view, interactor and arguments.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AttestationHomePresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, AttestationHomeView, AttestationHomeInteractor, ScreenArguments>()
