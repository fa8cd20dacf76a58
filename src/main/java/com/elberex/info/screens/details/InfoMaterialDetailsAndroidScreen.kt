/*
 * Wires the injected material details presenter, view and interactor into a Screen typed with
 * InfoRouter and MaterialsArguments. All three parts are passed straight to the Screen
 * constructor.
 */
package com.elberex.info.screens.details

import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen

import javax.inject.Inject

class InfoMaterialDetailsAndroidScreen @Inject constructor(presenter: InfoMaterialDetailsPresenter,
                                                           view: InfoMaterialDetailsAndroidView,
                                                           interactor: InfoMaterialDetailsInteractor)
    : Screen <InfoRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor,
        MaterialsArguments>(presenter, view, interactor)
