/*
 * Binds the materials presenter, Android view and interactor into one injectable screen that uses
 * InfoRouter and takes MaterialsArguments.
 */
package com.elberex.info.screens.materials

import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import javax.inject.Inject

open class MaterialsAndroidScreen @Inject constructor(
        presenter: MaterialsPresenter,
        view: MaterialsAndroidView,
        interactor: MaterialsInteractor
) : Screen<InfoRouter, MaterialsPresenter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(
        presenter, view, interactor
)
