/*
 * A screen for the right pane before a choice is made. It is built on the base Presenter and
 * Interactor with plain ScreenArguments, because its view only inflates a layout.
 */
package com.elberex.results.screens.select_material

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class SelectMaterialScreen @Inject constructor(
    presenter: Presenter<ResultsAndroidRouter, SelectMaterialView, Interactor, ScreenArguments>,
    view: SelectMaterialView,
    interactor: Interactor
) : Screen<ResultsAndroidRouter, Presenter<ResultsAndroidRouter, SelectMaterialView, Interactor, ScreenArguments>, SelectMaterialView, Interactor, ScreenArguments>(
    presenter, view, interactor
)
